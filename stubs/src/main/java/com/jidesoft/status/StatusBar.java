/*
 * Stand-in for the commercial JIDE components: a status bar, items in a row; an item added with
 * the constraint "vary" takes the free width.
 */
package com.jidesoft.status;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StatusBar extends JPanel {
  public static final String VARY = "vary";
  public static final String FIX = "fix";

  private int column;

  public StatusBar() {
    super(new GridBagLayout());
    setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
  }

  @Override
  public void add(Component comp, Object constraints) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = column++;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = VARY.equals(constraints) ? 1 : 0;
    super.add(comp, c);
  }

  @Override
  public Component add(Component comp) {
    add(comp, (Object) FIX);
    return comp;
  }
}
