/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): Swing helpers.
 */
package ilog.views.appframe.swing.util;

import java.awt.ComponentOrientation;
import java.util.Locale;

import javax.swing.UIManager;

public class IlvSwingUtil {
  /** True unless the UI defaults switch gradients off ("ilog.gradients" false). */
  public static boolean IsGradientsOn() {
    return !Boolean.FALSE.equals(UIManager.get("ilog.gradients"));
  }

  public static boolean IsLeftToRight(Locale locale) {
    return ComponentOrientation.getOrientation(locale == null ? Locale.getDefault() : locale).isLeftToRight();
  }
}
