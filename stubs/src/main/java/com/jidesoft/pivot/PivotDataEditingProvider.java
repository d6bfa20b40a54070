/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): edits the data behind a cell of the pivot data table.
 */
package com.jidesoft.pivot;

public interface PivotDataEditingProvider {
  boolean isCellEditable(PivotDataModel model, int row, int column);

  void setValueAt(PivotDataModel model, Object value, int row, int column);
}
