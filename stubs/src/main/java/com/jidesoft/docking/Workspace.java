/*
 * Stand-in for the commercial JIDE components: the center of a docking manager's window, where
 * the documents go.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class Workspace extends JPanel {
  private boolean acceptDockableFrame = true;

  public Workspace() {
    super(new BorderLayout());
  }

  public void setAcceptDockableFrame(boolean accept) {
    acceptDockableFrame = accept;
  }
}
