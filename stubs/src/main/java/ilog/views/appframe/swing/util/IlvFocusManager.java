/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): keeps, per application, the
 * component that last had the focus in the main window.
 */
package ilog.views.appframe.swing.util;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

import ilog.views.appframe.IlvApplication;

public class IlvFocusManager {
  private static final Map<IlvApplication, Component> FOCUSED = new WeakHashMap<>();

  public static void SetFocusedComponent(IlvApplication application, Component c) {
    FOCUSED.put(application, c);
  }

  public static Component GetFocusedComponent(IlvApplication application) {
    return FOCUSED.get(application);
  }

  /** Forgets what the application kept. */
  public static void RemoveFocusManager(IlvApplication application) {
    FOCUSED.remove(application);
  }
}
