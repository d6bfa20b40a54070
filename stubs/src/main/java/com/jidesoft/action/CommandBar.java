/*
 * Stand-in for the commercial JIDE components: a tool bar of buttons, menus and separators.
 */
package com.jidesoft.action;

import java.awt.Graphics;

public class CommandBar extends DockableBar {
  private boolean paintBackground = true;
  private boolean stretch;

  public CommandBar() {
    super();
  }

  public CommandBar(String key) {
    super(key);
  }

  public void addSeparator() {
    add(new CommandBarSeparator());
  }

  /** Makes the bar take the whole width of its row. */
  public void setStretch(boolean stretch) {
    this.stretch = stretch;
  }

  public void setPaintBackground(boolean paint) {
    paintBackground = paint;
    setOpaque(paint);
  }

  @Override
  protected void paintComponent(Graphics g) {
    if (paintBackground)
      super.paintComponent(g);
  }
}
