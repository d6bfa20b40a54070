/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): listens to docking events.
 */
package ilog.views.appframe.swing.docking;

import java.util.EventListener;

public interface DockingListener extends EventListener {
  void dockingEventReceived(DockingEvent event);
}
