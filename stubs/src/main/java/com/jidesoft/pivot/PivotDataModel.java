/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): sums up the rows of a data source: the rows kept by the fields' filters are grouped
 * by the values of the row fields and of the column fields, and each data field is summed up for each group (a group of one row shows its value).
 * Groups can be collapsed to their first values; row and column grand totals are added.
 */
package com.jidesoft.pivot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import com.jidesoft.grid.DefaultSummaryCalculator;
import com.jidesoft.grid.SummaryCalculator;

public class PivotDataModel implements IPivotDataModel {
  private TableModel tableModel;
  private PivotDataSource dataSource;
  private PivotField[] fields = new PivotField[0];
  private boolean showGrandTotalForRow = true;
  private boolean showGrandTotalForColumn = true;
  private boolean displayGrandTotalFirst;
  private boolean adjusting;
  private boolean autoUpdate;
  private boolean highPerformanceMode;
  private PivotDataEditingProvider dataEditingProvider;
  private HeaderTableModel rowHeaderTableModel;
  private HeaderTableModel columnHeaderTableModel;
  private DataTableModel dataTableModel;
  private SummaryCalculator summaryCalculator;
  /** The kept rows by full row key, then full column key. */
  private final Map<CompoundKey, Map<CompoundKey, List<Integer>>> index = new LinkedHashMap<>();
  private final Map<List<CompoundKey>, List<Integer>> groups = new HashMap<>();
  final Set<CompoundKey> collapsedRows = new HashSet<>();
  final Set<CompoundKey> collapsedColumns = new HashSet<>();
  private final List<ChangeListener> listeners = new ArrayList<>();
  private final TableModelListener tableListener = e -> {
    if (autoUpdate && !adjusting)
      calculate();
  };

  public PivotDataModel(TableModel tableModel) {
    setOriginalTableModel(tableModel);
  }

  public PivotDataModel(PivotDataSource dataSource) {
    setDataSource(dataSource);
  }

  public void setOriginalTableModel(TableModel tableModel) {
    if (this.tableModel != null)
      this.tableModel.removeTableModelListener(tableListener);
    this.tableModel = tableModel;
    tableModel.addTableModelListener(tableListener);
    useDataSource(new TableModelPivotDataSource(tableModel));
  }

  public TableModel getTableModel() {
    return tableModel;
  }

  public void setDataSource(PivotDataSource dataSource) {
    useDataSource(dataSource);
  }

  private void useDataSource(PivotDataSource dataSource) {
    this.dataSource = dataSource;
    fields = new PivotField[dataSource.getFieldCount()];
    for (int i = 0; i < fields.length; i++)
      fields[i] = createPivotField(dataSource, i);
    calculate();
  }

  public PivotDataSource getDataSource() {
    return dataSource;
  }

  protected PivotField createPivotField(PivotDataSource dataSource, int columnIndex) {
    return new PivotField(dataSource.getFieldName(columnIndex), dataSource.getFieldType(columnIndex), columnIndex);
  }

  /** Takes the fields' possible values again from the data. */
  public void initialize() {
    updateFilters();
  }

  /** Sets each field's possible values: its distinct values in the data. */
  protected void updateFilters() {
    for (PivotField f : fields) {
      Set<Object> values = new LinkedHashSet<>();
      for (int r = 0; r < dataSource.getRowCount(); r++)
        values.add(dataSource.getValueAt(r, f.getModelIndex()));
      Object[] sorted = values.toArray();
      Arrays.sort(sorted, VALUE_ORDER);
      f.setPossibleValues(sorted);
    }
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  static final Comparator<Object> VALUE_ORDER = (a, b) -> {
    if (a == null || b == null)
      return a == null ? (b == null ? 0 : -1) : 1;
    if (a instanceof Comparable && a.getClass().isInstance(b))
      return ((Comparable) a).compareTo(b);
    return a.toString().compareTo(b.toString());
  };

  public PivotField[] getFields() {
    return fields.clone();
  }

  public PivotField getField(int index) {
    return fields[index];
  }

  public PivotField getField(String name) {
    for (PivotField f : fields)
      if (f.getName().equals(name))
        return f;
    return null;
  }

  private PivotField[] area(int type) {
    List<PivotField> list = new ArrayList<>();
    for (PivotField f : fields)
      if (f.getAreaType() == type)
        list.add(f);
    list.sort(Comparator.comparingInt(PivotField::getAreaIndex));
    return list.toArray(new PivotField[0]);
  }

  public PivotField[] getRowFields() {
    return area(0);
  }

  public PivotField[] getColumnFields() {
    return area(1);
  }

  public PivotField[] getFilterFields() {
    return area(2);
  }

  public PivotField[] getDataFields() {
    return area(3);
  }

  /** Groups the kept rows again and makes the header and data models. */
  public void calculate() {
    updateFilters();
    index.clear();
    groups.clear();
    PivotField[] rowFields = getRowFields(), columnFields = getColumnFields();
    for (int r = 0; r < dataSource.getRowCount(); r++) {
      if (!kept(r))
        continue;
      index.computeIfAbsent(key(r, rowFields), k -> new LinkedHashMap<>()).computeIfAbsent(key(r, columnFields), k -> new ArrayList<>())
          .add(r);
    }
    Set<CompoundKey> rowKeys = new LinkedHashSet<>(), columnKeys = new LinkedHashSet<>();
    for (Map.Entry<CompoundKey, Map<CompoundKey, List<Integer>>> e : index.entrySet()) {
      rowKeys.add(e.getKey());
      columnKeys.addAll(e.getValue().keySet());
    }
    rowHeaderTableModel = createRowHeaderTableModel(collapse(rowKeys, collapsedRows));
    columnHeaderTableModel = createColumnHeaderTableModel(collapse(columnKeys, collapsedColumns));
    dataTableModel = new DataTableModel(this);
    ChangeEvent e = new ChangeEvent(this);
    for (ChangeListener l : new ArrayList<>(listeners))
      l.stateChanged(e);
  }

  private boolean kept(int row) {
    for (PivotField f : fields)
      if (f.getAreaType() != 3 && !f.accepts(dataSource.getValueAt(row, f.getModelIndex())))
        return false;
    return true;
  }

  private CompoundKey key(int row, PivotField[] keyFields) {
    Object[] keys = new Object[keyFields.length];
    for (int i = 0; i < keys.length; i++)
      keys[i] = dataSource.getValueAt(row, keyFields[i].getModelIndex());
    return new CompoundKey(keys);
  }

  /** The keys, each one cut to its collapsed prefix if it has one. */
  private static CompoundKey[] collapse(Set<CompoundKey> keys, Set<CompoundKey> collapsed) {
    Set<CompoundKey> result = new LinkedHashSet<>();
    for (CompoundKey k : keys) {
      CompoundKey shown = k;
      for (int n = 1; n < k.getKeyCount(); n++)
        if (collapsed.contains(k.getCompoundKeyPrefix(n))) {
          shown = k.getCompoundKeyPrefix(n);
          break;
        }
      result.add(shown);
    }
    return result.toArray(new CompoundKey[0]);
  }

  /** The keys in the order of the fields' values (a field of sort order 0 keeps the data's order). */
  protected CompoundKey[] sortCompoundKeys(CompoundKey[] keys, PivotField[] keyFields) {
    CompoundKey[] sorted = keys.clone();
    Arrays.sort(sorted, (a, b) -> {
      for (int i = 0; i < keyFields.length; i++) {
        if (i >= a.getKeyCount() || i >= b.getKeyCount())
          return a.getKeyCount() - b.getKeyCount();
        if (keyFields[i].getSortOrder() == 0)
          continue;
        int c = VALUE_ORDER.compare(a.getKeyAt(i), b.getKeyAt(i));
        if (c != 0)
          return keyFields[i].isAscending() ? c : -c;
      }
      return 0;
    });
    return sorted;
  }

  protected HeaderTableModel createRowHeaderTableModel(CompoundKey[] keys) {
    return new HeaderTableModel(this, sortCompoundKeys(keys, getRowFields()), true);
  }

  protected HeaderTableModel createColumnHeaderTableModel(CompoundKey[] keys) {
    return new HeaderTableModel(this, sortCompoundKeys(keys, getColumnFields()), false);
  }

  public HeaderTableModel getRowHeaderTableModel() {
    return rowHeaderTableModel;
  }

  public HeaderTableModel getColumnHeaderTableModel() {
    return columnHeaderTableModel;
  }

  public TableModel getDataTableModel() {
    return dataTableModel;
  }

  /** The rows of the data source behind a cell of the data table. */
  public List<Integer> getDataAt(int row, int column) {
    Values r = rowHeaderTableModel.getValuesAt(row), c = columnHeaderTableModel.getValuesAt(column);
    return r == null || c == null ? null : getDataAt(r.toCompoundKey(), c.toCompoundKey());
  }

  /** The kept rows whose row and column values start with the keys. */
  public List<Integer> getDataAt(CompoundKey rowKey, CompoundKey columnKey) {
    return groups.computeIfAbsent(Arrays.asList(rowKey, columnKey), k -> {
      TreeSet<Integer> rows = new TreeSet<>();
      for (Map.Entry<CompoundKey, Map<CompoundKey, List<Integer>>> e : index.entrySet())
        if (e.getKey().startsWith(rowKey))
          for (Map.Entry<CompoundKey, List<Integer>> c : e.getValue().entrySet())
            if (c.getKey().startsWith(columnKey))
              rows.addAll(c.getValue());
      return new ArrayList<>(rows);
    });
  }

  /** Whether the cell is a total, whose value is always a summary. */
  protected boolean shouldCalculateSummary(int row, int column) {
    return rowHeaderTableModel.isGrandTotalRowOrColumn(row) || rowHeaderTableModel.isSubtotalRowOrColumn(row)
        || columnHeaderTableModel.isGrandTotalRowOrColumn(column) || columnHeaderTableModel.isSubtotalRowOrColumn(column);
  }

  /** The summary of the values of the type. */
  protected Object calculateStatistics(PivotField field, int row, int column, int summaryType, Object[] values) {
    SummaryCalculator calculator = getSummaryCalculator();
    calculator.clear();
    for (Object v : values)
      calculator.addValue(v);
    return calculator.getSummaryResult(summaryType);
  }

  public SummaryCalculator getSummaryCalculator() {
    if (summaryCalculator == null)
      summaryCalculator = new DefaultSummaryCalculator();
    return summaryCalculator;
  }

  public boolean isAdjusting() {
    return adjusting;
  }

  public void setAdjusting(boolean adjusting) {
    this.adjusting = adjusting;
  }

  /** Whether the model is calculated again when the data change. */
  public void setAutoUpdate(boolean autoUpdate) {
    this.autoUpdate = autoUpdate;
  }

  public boolean isHighPerformanceMode() {
    return highPerformanceMode;
  }

  public void setHighPerformanceMode(boolean mode) {
    highPerformanceMode = mode;
  }

  /** Whether each row of the data is its own line (never here: rows are grouped). */
  public boolean isAggregateMode() {
    return false;
  }

  /** Whether subtotals are lines below their group (there are no subtotal lines here). */
  public boolean isShowSubtotalAsChild() {
    return false;
  }

  public boolean isShowGrandTotalForRow() {
    return showGrandTotalForRow;
  }

  public void setShowGrandTotalForRow(boolean show) {
    showGrandTotalForRow = show;
  }

  public boolean isShowGrandTotalForColumn() {
    return showGrandTotalForColumn;
  }

  public void setShowGrandTotalForColumn(boolean show) {
    showGrandTotalForColumn = show;
  }

  public boolean isDisplayGrandTotalFirst() {
    return displayGrandTotalFirst;
  }

  public void setDisplayGrandTotalFirst(boolean first) {
    displayGrandTotalFirst = first;
  }

  public PivotDataEditingProvider getDataEditingProvider() {
    return dataEditingProvider;
  }

  public void setDataEditingProvider(PivotDataEditingProvider provider) {
    dataEditingProvider = provider;
  }

  void addChangeListener(ChangeListener l) {
    listeners.add(l);
  }

  void removeChangeListener(ChangeListener l) {
    listeners.remove(l);
  }
}
