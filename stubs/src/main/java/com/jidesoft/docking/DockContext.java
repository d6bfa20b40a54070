/*
 * Stand-in for the commercial JIDE components: where a dockable frame is (side, index) and
 * whether it is hidden or auto-hidden.
 */
package com.jidesoft.docking;

public class DockContext {
  public static final int DOCK_SIDE_NORTH = 1;
  public static final int DOCK_SIDE_SOUTH = 2;
  public static final int DOCK_SIDE_EAST = 4;
  public static final int DOCK_SIDE_WEST = 8;

  int side = DOCK_SIDE_WEST;
  int index;
  boolean hidden;
  boolean autohide;

  public boolean isHidden() {
    return hidden;
  }

  public boolean isAutohide() {
    return autohide;
  }

  public int getInitSide() {
    return side;
  }

  public int getInitIndex() {
    return index;
  }
}
