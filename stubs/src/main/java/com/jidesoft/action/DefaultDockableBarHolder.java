/*
 * Stand-in for the commercial JIDE components: a frame whose bars a bar manager shows at the top
 * of its content pane.
 */
package com.jidesoft.action;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class DefaultDockableBarHolder extends JFrame {
  private final DockableBarManager dockableBarManager;

  public DefaultDockableBarHolder() {
    getContentPane().setLayout(new BorderLayout());
    dockableBarManager = new DefaultDockableBarManager(this, getContentPane());
  }

  public DockableBarManager getDockableBarManager() {
    return dockableBarManager;
  }
}
