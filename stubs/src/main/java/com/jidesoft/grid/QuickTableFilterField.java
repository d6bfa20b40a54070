/*
 * Stand-in for the commercial JIDE components: a quick filter field over a table model; its
 * display model shows the rows with a match in one of the searching columns.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

import com.jidesoft.filter.Filter;

public class QuickTableFilterField extends QuickFilterField {
  private TableModel tableModel;
  private FilterableTableModel displayModel;
  private int[] columnIndices = new int[0];
  private int[] searchingColumnIndices = new int[0];

  public void setTableModel(TableModel model) {
    tableModel = model;
    displayModel = new FilterableTableModel(model);
    applyFilter();
  }

  public TableModel getTableModel() {
    return tableModel;
  }

  public void setColumnIndices(int[] indices) {
    columnIndices = indices == null ? new int[0] : indices.clone();
  }

  public void setSearchingColumnIndices(int[] indices) {
    searchingColumnIndices = indices == null ? new int[0] : indices.clone();
    applyFilter();
  }

  public int[] getSearchingColumnIndices() {
    return searchingColumnIndices.clone();
  }

  @Override
  protected void applyFilter() {
    if (displayModel == null || tableModel == null)
      return;
    final Filter<Object> filter = getFilter();
    final int[] columns = searchingColumnIndices.length > 0 ? searchingColumnIndices : columnIndices;
    displayModel.clearFilters();
    if (columns.length > 0 && !getText().isEmpty())
      displayModel.addFilter(columns[0], new AbstractTableFilter<Object>() {
        public boolean isValueFiltered(Object value) {
          for (int c : columns)
            if (!filter.isValueFiltered(tableModel.getValueAt(getRowIndex(), c)))
              return false;
          return true;
        }
      });
    displayModel.setFiltersApplied(true);
  }
}
