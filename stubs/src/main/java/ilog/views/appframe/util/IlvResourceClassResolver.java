/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): resolves file names as class path
 * resources beside a class.
 */
package ilog.views.appframe.util;

import java.net.URL;

public class IlvResourceClassResolver implements IlvURLResolver {
  private final Class<?> resourceClass;

  public IlvResourceClassResolver(Class<?> resourceClass) {
    this.resourceClass = resourceClass;
  }

  public URL resolveURL(String fileName) {
    return resourceClass.getResource(fileName);
  }

  public String getAbbreviateForm(URL url) {
    URL base = resourceClass.getResource("");
    if (base == null)
      return null;
    String b = base.toExternalForm();
    String s = url.toExternalForm();
    return s.startsWith(b) ? s.substring(b.length()) : null;
  }

  public boolean equals(Object o) {
    return o instanceof IlvResourceClassResolver && ((IlvResourceClassResolver) o).resourceClass == resourceClass;
  }

  public int hashCode() {
    return resourceClass.hashCode();
  }
}
