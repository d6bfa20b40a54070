/*
 * Stand-in for the commercial JIDE components: listens to a dockable frame.
 */
package com.jidesoft.docking.event;

import java.util.EventListener;

public interface DockableFrameListener extends EventListener {
  void dockableFrameShown(DockableFrameEvent e);

  void dockableFrameHidden(DockableFrameEvent e);

  void dockableFrameDocked(DockableFrameEvent e);

  void dockableFrameAutohidden(DockableFrameEvent e);

  void dockableFrameActivated(DockableFrameEvent e);

  void dockableFrameDeactivated(DockableFrameEvent e);
}
