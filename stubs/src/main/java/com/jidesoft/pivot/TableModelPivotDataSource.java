/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): the rows and columns of a table model as pivot data.
 */
package com.jidesoft.pivot;

import javax.swing.table.TableModel;

public class TableModelPivotDataSource implements PivotDataSource {
  private final TableModel tableModel;

  public TableModelPivotDataSource(TableModel tableModel) {
    this.tableModel = tableModel;
  }

  public TableModel getTableModel() {
    return tableModel;
  }

  public int getRowCount() {
    return tableModel.getRowCount();
  }

  public int getFieldCount() {
    return tableModel.getColumnCount();
  }

  public String getFieldName(int field) {
    return tableModel.getColumnName(field);
  }

  public Class<?> getFieldType(int field) {
    return tableModel.getColumnClass(field);
  }

  public Object getValueAt(int row, int field) {
    return tableModel.getValueAt(row, field);
  }
}
