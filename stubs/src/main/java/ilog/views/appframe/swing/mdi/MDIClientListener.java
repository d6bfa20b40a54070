/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): listens to the containers of an
 * MDI client.
 */
package ilog.views.appframe.swing.mdi;

import java.util.EventListener;

public interface MDIClientListener extends EventListener {
  void frameActivated(MDIClientEvent e);

  void frameDeactivated(MDIClientEvent e);

  void frameClosing(MDIClientEvent e);

  void frameClosed(MDIClientEvent e);
}
