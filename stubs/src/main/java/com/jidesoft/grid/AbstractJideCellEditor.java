/*
 * Stand-in for the commercial JIDE components: the base of cell editors, with the number of
 * clicks that starts editing.
 */
package com.jidesoft.grid;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;

public abstract class AbstractJideCellEditor extends AbstractCellEditor {
  private int clickCountToStart = 1;

  public void setClickCountToStart(int count) {
    clickCountToStart = count;
  }

  @Override
  public boolean isCellEditable(EventObject e) {
    return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= clickCountToStart;
  }
}
