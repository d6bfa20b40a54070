/*
 * Stand-in for the commercial JIDE components: a separator of a command bar.
 */
package com.jidesoft.action;

import java.awt.Dimension;

import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class CommandBarSeparator extends JSeparator {
  public CommandBarSeparator() {
    super(SwingConstants.VERTICAL);
  }

  @Override
  public Dimension getMaximumSize() {
    return new Dimension(getPreferredSize().width + 4, Integer.MAX_VALUE);
  }
}
