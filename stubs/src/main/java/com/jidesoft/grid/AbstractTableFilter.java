/*
 * Stand-in for the commercial JIDE components: a filter of the values of a column; while a
 * filterable model asks it, getRowIndex() is the row whose value it is given.
 */
package com.jidesoft.grid;

import com.jidesoft.filter.Filter;

public abstract class AbstractTableFilter<T> implements Filter<T> {
  private int rowIndex = -1;
  private int columnIndex = -1;

  public int getRowIndex() {
    return rowIndex;
  }

  public void setRowIndex(int rowIndex) {
    this.rowIndex = rowIndex;
  }

  public int getColumnIndex() {
    return columnIndex;
  }

  public void setColumnIndex(int columnIndex) {
    this.columnIndex = columnIndex;
  }
}
