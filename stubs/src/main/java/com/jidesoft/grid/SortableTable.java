/*
 * Stand-in for the commercial JIDE components: a table whose model is wrapped in a sortable model
 * while it sorts; a click on a column header sorts on it (with the control key, after the others).
 */
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class SortableTable extends JideTable {
  private boolean sortable = true;
  private boolean multiColumnSortable = true;
  private boolean autoResort = true;
  private boolean optimized;
  private boolean showSortOrderNumber = true;

  public SortableTable() {
    super();
    installHeaderListener();
  }

  public SortableTable(TableModel model) {
    this();
    setModel(model);
  }

  private void installHeaderListener() {
    getTableHeader().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (!sortable || getSortableTableModel() == null || e.getClickCount() != 1)
          return;
        int column = columnAtPoint(e.getPoint());
        if (column >= 0)
          getSortableTableModel().toggleSortOrder(convertColumnIndexToModel(column), e.isControlDown());
      }
    });
  }

  /** Wraps the model in a sortable model unless it is one (a table that does not sort keeps its model). */
  protected TableModel createSortableTableModel(TableModel model) {
    return new SortableTableModel(model);
  }

  @Override
  public void setModel(TableModel model) {
    if (sortable && model != null && !(model instanceof SortableTableModel) && getTableHeader() != null)
      model = createSortableTableModel(model);
    super.setModel(model);
    if (getSortableTableModel() != null)
      getSortableTableModel().setMultiColumnSortable(multiColumnSortable);
  }

  /** A sort of its model keeps the same rows of the actual model selected. */
  @Override
  public void tableChanged(TableModelEvent e) {
    SortableTableModel model = getSortableTableModel();
    int[] before = model == null || e.getSource() != model ? null : model.sortedFrom;
    if (before == null) {
      super.tableChanged(e);
      return;
    }
    int[] selected = getSelectedRows();
    int[] after = new int[selected.length];
    for (int i = 0; i < selected.length; i++)
      after[i] = selected[i] < before.length ? model.getVisualRowAt(before[selected[i]]) : -1;
    if (!Arrays.equals(selected, after)) {
      clearSelection();
      for (int row : after)
        if (row >= 0)
          addRowSelectionInterval(row, row);
    }
    resizeAndRepaint();
  }

  public SortableTableModel getSortableTableModel() {
    return getModel() instanceof SortableTableModel ? (SortableTableModel) getModel() : null;
  }

  /** The row of the actual model shown at the row. */
  public int getActualRowAt(int row) {
    return TableModelWrapperUtils.getActualRowAt(getModel(), row);
  }

  /** The row showing the row of the actual model. */
  public int getSortedRowAt(int actualRow) {
    return TableModelWrapperUtils.getRowAt(getModel(), actualRow);
  }

  public void sortColumn(int column) {
    sortColumn(column, true, true);
  }

  public void sortColumn(int column, boolean reset, boolean ascending) {
    if (getSortableTableModel() != null)
      getSortableTableModel().sortColumn(column, reset, ascending);
  }

  public void unsort() {
    if (getSortableTableModel() != null)
      getSortableTableModel().reset();
  }

  /** True when a click on a column header sorts the table. */
  public boolean isSortingEnabled() {
    return sortable;
  }

  public boolean isSortable() {
    return sortable;
  }

  public void setSortable(boolean sortable) {
    this.sortable = sortable;
    if (sortable && getModel() != null && !(getModel() instanceof SortableTableModel))
      setModel(getModel());
  }

  public boolean isMultiColumnSortable() {
    return multiColumnSortable;
  }

  public void setMultiColumnSortable(boolean multi) {
    multiColumnSortable = multi;
    if (getSortableTableModel() != null)
      getSortableTableModel().setMultiColumnSortable(multi);
  }

  public void setAutoResort(boolean autoResort) {
    this.autoResort = autoResort;
  }

  public void setOptimized(boolean optimized) {
    this.optimized = optimized;
  }

  public void setShowSortOrderNumber(boolean show) {
    showSortOrderNumber = show;
  }
}
