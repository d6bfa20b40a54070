/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): the focus manager of an
 * application's main window; it keeps nothing here.
 */
package ilog.views.appframe.swing.util;

import ilog.views.appframe.IlvApplication;

public class IlvFocusManager {
  /** Forgets what the application kept. */
  public static void RemoveFocusManager(IlvApplication application) {
  }
}
