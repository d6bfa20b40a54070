/*
 * Stand-in for the commercial JIDE components: a status bar item showing a text and an icon.
 */
package com.jidesoft.status;

import javax.swing.JLabel;

public class LabelStatusBarItem extends JLabel {
  public LabelStatusBarItem() {
  }

  public LabelStatusBarItem(String name) {
    setName(name);
  }
}
