/*
 * Stand-in for the commercial JIDE components: a wrapper that hides the rows of the actual model
 * whose value, in a column with filters, one of those filters filters out (while the filters are
 * applied).
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

import com.jidesoft.filter.Filter;

public class FilterableTableModel extends DefaultTableModelWrapper {
  private Map<Integer, List<Filter<?>>> filters;
  private boolean filtersApplied = true;

  public FilterableTableModel(TableModel model) {
    super(model);
  }

  private Map<Integer, List<Filter<?>>> filters() {
    if (filters == null)
      filters = new LinkedHashMap<>();
    return filters;
  }

  public void addFilter(int column, Filter<?> filter) {
    filters().computeIfAbsent(column, c -> new ArrayList<>()).add(filter);
  }

  public void removeFilter(int column, Filter<?> filter) {
    List<Filter<?>> l = filters().get(column);
    if (l != null)
      l.remove(filter);
  }

  public void clearFilters() {
    filters().clear();
  }

  public boolean hasFilter(int column) {
    List<Filter<?>> l = filters().get(column);
    return l != null && !l.isEmpty();
  }

  public boolean isFiltersApplied() {
    return filtersApplied;
  }

  /** Applies (or removes) the filters. */
  public void setFiltersApplied(boolean applied) {
    filtersApplied = applied;
    refresh();
    fireTableDataChanged();
  }

  @Override
  @SuppressWarnings({ "unchecked", "rawtypes" })
  protected void refresh() {
    resetIndexes();
    if (!filtersApplied || filters == null || filters.isEmpty())
      return;
    TableModel m = getActualModel();
    List<Integer> kept = new ArrayList<>();
    rows: for (int r : indexes) {
      for (Map.Entry<Integer, List<Filter<?>>> e : filters.entrySet())
        for (Filter f : e.getValue()) {
          if (f instanceof AbstractTableFilter) {
            ((AbstractTableFilter) f).setRowIndex(r);
            ((AbstractTableFilter) f).setColumnIndex(e.getKey());
          }
          if (f.isValueFiltered(m.getValueAt(r, e.getKey())))
            continue rows;
        }
      kept.add(r);
    }
    indexes = kept.stream().mapToInt(Integer::intValue).toArray();
  }
}
