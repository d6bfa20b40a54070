/*
 * Stand-in for the commercial JIDE components: an event of a dockable frame.
 */
package com.jidesoft.docking.event;

import java.awt.AWTEvent;

import com.jidesoft.docking.DockableFrame;

public class DockableFrameEvent extends AWTEvent {
  public static final int DOCKABLE_FRAME_SHOWN = 4100;
  public static final int DOCKABLE_FRAME_HIDDEN = 4101;
  public static final int DOCKABLE_FRAME_DOCKED = 4102;
  public static final int DOCKABLE_FRAME_AUTOHIDDEN = 4103;
  public static final int DOCKABLE_FRAME_ACTIVATED = 4104;
  public static final int DOCKABLE_FRAME_DEACTIVATED = 4105;

  public DockableFrameEvent(DockableFrame source, int id) {
    super(source, id);
  }

  public DockableFrame getDockableFrame() {
    return (DockableFrame) getSource();
  }
}
