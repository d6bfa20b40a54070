/*
 * Stand-in for the commercial JIDE components: a panel with its bar manager's bars at the top
 * (BorderLayout.NORTH, kept there when the layout is set again).
 */
package com.jidesoft.action;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class DockableBarDockableHolderPanel extends JPanel {
  private final DefaultDockableBarManager dockableBarManager;

  public DockableBarDockableHolderPanel() {
    super(new BorderLayout());
    dockableBarManager = new DefaultDockableBarManager(null, this);
  }

  @Override
  public void setLayout(LayoutManager mgr) {
    super.setLayout(mgr);
    if (dockableBarManager != null && mgr instanceof BorderLayout) {
      remove(dockableBarManager.getBarsPanel());
      add(dockableBarManager.getBarsPanel(), BorderLayout.NORTH);
    }
  }

  public DockableBarManager getDockableBarManager() {
    return dockableBarManager;
  }
}
