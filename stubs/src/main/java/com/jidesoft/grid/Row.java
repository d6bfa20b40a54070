/*
 * Stand-in for the commercial JIDE components: a row of a row table model.
 */
package com.jidesoft.grid;

public interface Row {
  Object getValueAt(int columnIndex);

  void setValueAt(Object value, int columnIndex);

  boolean isCellEditable(int columnIndex);

  Class<?> getCellClassAt(int columnIndex);
}
