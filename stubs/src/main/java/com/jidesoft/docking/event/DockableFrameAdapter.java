/*
 * Stand-in for the commercial JIDE components: a dockable frame listener that does nothing.
 */
package com.jidesoft.docking.event;

public class DockableFrameAdapter implements DockableFrameListener {
  public void dockableFrameShown(DockableFrameEvent e) {
  }

  public void dockableFrameHidden(DockableFrameEvent e) {
  }

  public void dockableFrameDocked(DockableFrameEvent e) {
  }

  public void dockableFrameAutohidden(DockableFrameEvent e) {
  }

  public void dockableFrameActivated(DockableFrameEvent e) {
  }

  public void dockableFrameDeactivated(DockableFrameEvent e) {
  }
}
