// Stand-in for the predictive-analytics server API: the rows of a built table.
package com.spss.psapi.data;

import java.util.List;

public class RowSet {
  private final List<String> columns;
  private final List<Class<?>> types;
  private final List<Object[]> rows;

  public RowSet(List<String> columns, List<Class<?>> types, List<Object[]> rows) {
    this.columns = columns;
    this.types = types;
    this.rows = rows;
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return columns.size();
  }

  public String getColumnName(int column) {
    return columns.get(column);
  }

  public Class<?> getColumnClass(int column) {
    return types.get(column);
  }

  public Object getValueAt(int row, int column) {
    return rows.get(row)[column];
  }
}
