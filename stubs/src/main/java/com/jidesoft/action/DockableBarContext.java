/*
 * Stand-in for the commercial JIDE components: where a bar is (initial side) and whether it is
 * hidden.
 */
package com.jidesoft.action;

public class DockableBarContext {
  private final DockableBar bar;

  DockableBarContext(DockableBar bar) {
    this.bar = bar;
  }

  public boolean isHidden() {
    return bar.isHidden();
  }

  public int getInitSide() {
    return bar.getInitSide();
  }

  public void setInitSide(int side) {
    bar.setInitSide(side);
  }

  public int getInitIndex() {
    return bar.getInitIndex();
  }

  public void setInitIndex(int index) {
    bar.setInitIndex(index);
  }
}
