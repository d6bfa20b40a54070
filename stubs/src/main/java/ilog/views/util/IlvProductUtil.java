/*
 * Stand-in for the views UI framework's utilities (ilog.views.util): the licence declarations of
 * its modules. A module declared as needing a deployment licence has none here: no licence can be
 * had, so isDeploymentLicensed always answers false.
 */
package ilog.views.util;

import java.util.LinkedHashSet;
import java.util.Set;

public class IlvProductUtil {
  private static final Set<String> REQUIRED = new LinkedHashSet<>();

  /** Declares that the module needs a deployment licence. */
  public static synchronized void DeploymentLicenseRequired(String module) {
    REQUIRED.add(module);
  }

  public static synchronized boolean isDeploymentLicenseRequired(String module) {
    return REQUIRED.contains(module);
  }

  /** No deployment licence is ever granted. */
  public static boolean isDeploymentLicensed(String module) {
    return false;
  }
}
