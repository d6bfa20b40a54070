/*
 * Stand-in for the commercial JIDE components: a bar that a bar manager shows in a row at the top
 * of its container. It is a menu bar, so that menus put in it drop down as in one.
 */
package com.jidesoft.action;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JMenuBar;
import javax.swing.SwingConstants;

public class DockableBar extends JMenuBar {
  public static final int DOCK_SIDE_NORTH = 1;
  public static final int DOCK_SIDE_SOUTH = 2;
  public static final int DOCK_SIDE_EAST = 4;
  public static final int DOCK_SIDE_WEST = 8;

  private String key;
  private boolean rearrangable = true;
  private boolean floatable = true;
  private boolean hidden;
  private int initSide = DOCK_SIDE_NORTH;
  private int initIndex;
  private int initSubindex;
  private int orientation = SwingConstants.HORIZONTAL;

  public DockableBar() {
    this(null);
  }

  public DockableBar(String key) {
    this.key = key;
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
  }

  /** Where the bar is, and whether it is hidden. */
  public DockableBarContext getContext() {
    return new DockableBarContext(this);
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public boolean isRearrangable() {
    return rearrangable;
  }

  public void setRearrangable(boolean rearrangable) {
    this.rearrangable = rearrangable;
  }

  public boolean isFloatable() {
    return floatable;
  }

  public void setFloatable(boolean floatable) {
    this.floatable = floatable;
  }

  public boolean isHidden() {
    return hidden;
  }

  /** Hides the bar (the manager's showDockableBar and hideDockableBar). */
  public void setHidden(boolean hidden) {
    this.hidden = hidden;
    setVisible(!hidden);
  }

  public int getInitSide() {
    return initSide;
  }

  public void setInitSide(int side) {
    initSide = side;
  }

  public int getInitIndex() {
    return initIndex;
  }

  public void setInitIndex(int index) {
    initIndex = index;
  }

  public int getInitSubindex() {
    return initSubindex;
  }

  public void setInitSubindex(int index) {
    initSubindex = index;
  }

  public int getOrientation() {
    return orientation;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
    setLayout(new BoxLayout(this, orientation == SwingConstants.VERTICAL ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
  }

  /** The components that don't fit in the bar's width. */
  public Component[] getHiddenComponents() {
    java.util.List<Component> hiddenOnes = new java.util.ArrayList<>();
    for (Component c : getComponents())
      if (c.isVisible() && getWidth() > 0 && c.getX() + c.getWidth() > getWidth())
        hiddenOnes.add(c);
    return hiddenOnes.toArray(new Component[0]);
  }
}
