/*
 * Stand-in for the commercial JIDE components: a wrapper that shows the actual model's rows
 * sorted on its sorting columns (comparable values compared, others by their text; nulls first).
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.TableModel;

public class SortableTableModel extends DefaultTableModelWrapper implements ISortableTableModel {
  private boolean alwaysUseComparators;
  /** Decides what a click on a column header does to the sorting. */
  public interface SortOrderHandler {
    void toggleSortOrder(int column, boolean extend);
  }

  private final List<SortItem> sortItems = new ArrayList<>();
  private boolean multiColumnSortable = true;
  private SortOrderHandler sortOrderHandler;

  public SortableTableModel(TableModel model) {
    super(model);
  }

  /** The sortable model among the wrappers of the model, or null. */
  public static ISortableTableModel getSortableModel(TableModel model) {
    return (ISortableTableModel) TableModelWrapperUtils.getActualTableModel(model, ISortableTableModel.class);
  }

  public List<SortItem> getSortingColumns() {
    return new ArrayList<>(sortItems);
  }

  public void setSortingColumns(List<SortItem> items) {
    sortItems.clear();
    if (items != null)
      sortItems.addAll(items);
    sort();
  }

  public boolean isColumnSortable(int column) {
    return true;
  }

  public boolean isColumnSorted(int column) {
    return indexOf(column) >= 0;
  }

  public boolean isColumnAscending(int column) {
    int i = indexOf(column);
    return i < 0 || sortItems.get(i).isAscending();
  }

  private int indexOf(int column) {
    for (int i = 0; i < sortItems.size(); i++)
      if (sortItems.get(i).getColumn() == column)
        return i;
    return -1;
  }

  public void sortColumn(int column) {
    sortColumn(column, true, true);
  }

  /** Sorts on the column, alone when reset (or not multi-column sortable), else after the others. */
  public void sortColumn(int column, boolean reset, boolean ascending) {
    if (reset || !multiColumnSortable)
      sortItems.clear();
    int i = indexOf(column);
    if (i >= 0)
      sortItems.set(i, new SortItem(column, ascending));
    else
      sortItems.add(new SortItem(column, ascending));
    sort();
  }

  public void reverseColumnSortOrder(int column) {
    int i = indexOf(column);
    if (i >= 0) {
      sortItems.set(i, new SortItem(column, !sortItems.get(i).isAscending()));
      sort();
    }
  }

  public void unsortColumn(int column) {
    int i = indexOf(column);
    if (i >= 0) {
      sortItems.remove(i);
      sort();
    }
  }

  /** Removes the sorting. */
  public void reset() {
    sortItems.clear();
    sort();
  }

  /** A click on the header of the column: the handler's choice, else sort, reverse, unsort. */
  public void toggleSortOrder(int column, boolean extend) {
    if (sortOrderHandler != null) {
      sortOrderHandler.toggleSortOrder(column, extend);
      return;
    }
    if (!isColumnSorted(column))
      sortColumn(column, !extend, true);
    else if (isColumnAscending(column))
      reverseColumnSortOrder(column);
    else
      unsortColumn(column);
  }

  @Override
  protected void refresh() {
    resetIndexes();
    order();
  }

  /** While a sort is told to the listeners: the rows of the actual model as they were shown before. */
  int[] sortedFrom;

  private void sort() {
    sortedFrom = indexes;
    resetIndexes();
    order();
    try {
      fireTableDataChanged();
    } finally {
      sortedFrom = null;
    }
  }

  private void order() {
    if (!sortItems.isEmpty()) {
      Integer[] rows = new Integer[indexes.length];
      for (int i = 0; i < rows.length; i++)
        rows[i] = indexes[i];
      Arrays.sort(rows, comparator());
      for (int i = 0; i < rows.length; i++)
        indexes[i] = rows[i];
    }
  }

  /** The comparator of the column's values; null: their natural order. */
  protected Comparator<?> getComparator(int columnIndex) {
    return null;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  protected Comparator<Integer> comparator() {
    TableModel m = getActualModel();
    return (a, b) -> {
      for (SortItem item : sortItems) {
        Object x = m.getValueAt(a, item.getColumn());
        Object y = m.getValueAt(b, item.getColumn());
        int c;
        Comparator comparator = getComparator(item.getColumn());
        if (comparator != null && x != null && y != null && (alwaysUseComparators || !(x instanceof Comparable)))
          c = comparator.compare(x, y);
        else if (x == null || y == null)
          c = x == null ? (y == null ? 0 : -1) : 1;
        else if (x instanceof Comparable && x.getClass().isInstance(y))
          c = ((Comparable) x).compareTo(y);
        else
          c = x.toString().compareToIgnoreCase(y.toString());
        if (c != 0)
          return item.isAscending() ? c : -c;
      }
      return Integer.compare(a, b);
    };
  }

  public boolean isMultiColumnSortable() {
    return multiColumnSortable;
  }

  public void setMultiColumnSortable(boolean multi) {
    multiColumnSortable = multi;
  }

  public void setAlwaysUseComparators(boolean always) {
    alwaysUseComparators = always;
  }

  public void setSortOrderHandler(SortOrderHandler handler) {
    sortOrderHandler = handler;
  }

  /** The row that shows the actual model's row. */
  public int getSortedRowAt(int actualRow) {
    return getVisualRowAt(actualRow);
  }
}
