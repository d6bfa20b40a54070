/*
 * Stand-in for the commercial JIDE components: a table model sorted on some columns.
 */
package com.jidesoft.grid;

import java.util.List;

import javax.swing.table.TableModel;

public interface ISortableTableModel extends TableModel {
  /** A sorted column and its order. */
  class SortItem {
    private final int column;
    private final boolean ascending;

    public SortItem(int column, boolean ascending) {
      this.column = column;
      this.ascending = ascending;
    }

    public int getColumn() {
      return column;
    }

    public boolean isAscending() {
      return ascending;
    }
  }

  List<SortItem> getSortingColumns();

  void setSortingColumns(List<SortItem> items);

  void sortColumn(int column, boolean reset, boolean ascending);

  boolean isColumnSorted(int column);

  void reverseColumnSortOrder(int column);

  void reset();
}
