/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): the row header (a line per row, a column per row field) or the column header (a line
 * per column of the data table, a row per column field, and a row of the data fields' titles when there are several or no column fields) of a pivot
 * table. Equal values next to each other make one block; a line can be collapsed to its first values.
 */
package com.jidesoft.pivot;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import com.jidesoft.grid.CellSpan;

public class HeaderTableModel extends AbstractTableModel {
  private static final String GRAND_TOTAL = "Grand Total";

  private final PivotDataModel pivotDataModel;
  private final boolean rowHeader;
  private final PivotField[] keyFields;
  private final PivotField[] dataFields;
  /** The values of each line. */
  private final List<Values> lines = new ArrayList<>();
  /** Per line of the table (column of the column header): its values' line and its data field (-1 none). */
  private final List<int[]> slots = new ArrayList<>();
  private final int levels;

  public HeaderTableModel(PivotDataModel pivotDataModel, CompoundKey[] keys, boolean rowHeader) {
    this.pivotDataModel = pivotDataModel;
    this.rowHeader = rowHeader;
    keyFields = rowHeader ? pivotDataModel.getRowFields() : pivotDataModel.getColumnFields();
    dataFields = rowHeader ? new PivotField[0] : pivotDataModel.getDataFields();
    boolean total = keyFields.length > 0
        && (rowHeader ? pivotDataModel.isShowGrandTotalForRow() : pivotDataModel.isShowGrandTotalForColumn());
    if (total && pivotDataModel.isDisplayGrandTotalFirst())
      lines.add(new SummaryValues(new Value[0]));
    for (CompoundKey k : keys)
      lines.add(new DefaultValues(DefaultValues.of(k)));
    if (lines.isEmpty() && keyFields.length == 0)
      lines.add(new DefaultValues(new Value[0]));
    if (total && !pivotDataModel.isDisplayGrandTotalFirst())
      lines.add(new SummaryValues(new Value[0]));
    for (int i = 0; i < lines.size(); i++)
      for (int d = 0; d < Math.max(1, dataFields.length); d++)
        slots.add(new int[] { i, dataFields.length == 0 ? -1 : d });
    boolean dataLevel = dataFields.length > 1 || (dataFields.length == 1 && keyFields.length == 0);
    levels = Math.max(1, keyFields.length + (dataLevel ? 1 : 0));
  }

  public PivotDataModel getPivotDataModel() {
    return pivotDataModel;
  }

  public int getRowCount() {
    return rowHeader ? slots.size() : levels;
  }

  public int getColumnCount() {
    return rowHeader ? levels : slots.size();
  }

  private int line(int row, int column) {
    return rowHeader ? row : column;
  }

  private int level(int row, int column) {
    return rowHeader ? column : row;
  }

  /** The values of the line at the index (a row of the row header, a column of the column header); null if none. */
  public Values getValuesAt(int index) {
    return index < 0 || index >= slots.size() ? null : lines.get(slots.get(index)[0]);
  }

  public Object getValueAt(int row, int column) {
    int[] slot = slots.get(line(row, column));
    int level = level(row, column);
    Values values = lines.get(slot[0]);
    if (level < keyFields.length) {
      if (values instanceof SummaryValues)
        return level == 0 ? GRAND_TOTAL : null;
      return level < values.getValueCount() ? values.getValueAt(level).getValue() : null;
    }
    return slot[1] < 0 ? null : dataFields[slot[1]].getTitle();
  }

  /** The field of the cell: a row or column field, or the data field of a data-title cell. */
  public PivotField getFieldAt(int row, int column) {
    int level = level(row, column);
    if (level < keyFields.length)
      return keyFields[level];
    int data = slots.get(line(row, column))[1];
    return data < 0 ? null : dataFields[data];
  }

  /** The data field of the line at the index; null if none. */
  PivotField getDataField(int index) {
    int data = index < 0 || index >= slots.size() ? -1 : slots.get(index)[1];
    return data < 0 ? null : dataFields[data];
  }

  /** Whether the cell holds the title of a data field. */
  public boolean isDataCell(int row, int column) {
    return level(row, column) >= keyFields.length && slots.get(line(row, column))[1] >= 0;
  }

  public boolean isGrandTotalRowOrColumn(int index) {
    return getValuesAt(index) instanceof SummaryValues;
  }

  public boolean isSubtotalRowOrColumn(int index) {
    return false;
  }

  /** The block of the cell: the lines next to it with the same values up to its level, the levels after the end of a grand total or collapsed line. */
  public CellSpan getCellSpanAt(int row, int column) {
    int line = line(row, column), level = level(row, column);
    int first = line, last = line;
    if (level < keyFields.length) {
      while (first > 0 && samePrefix(first - 1, line, level))
        first--;
      while (last + 1 < slots.size() && samePrefix(last + 1, line, level))
        last++;
    }
    int firstLevel = level, lastLevel = level;
    Values values = lines.get(slots.get(line)[0]);
    if (level < keyFields.length && (values instanceof SummaryValues || level >= values.getValueCount())) {
      firstLevel = values instanceof SummaryValues ? 0 : values.getValueCount();
      lastLevel = keyFields.length - 1;
    }
    return rowHeader ? new CellSpan(first, firstLevel, last - first + 1, lastLevel - firstLevel + 1)
        : new CellSpan(firstLevel, first, lastLevel - firstLevel + 1, last - first + 1);
  }

  private boolean samePrefix(int a, int b, int level) {
    Values va = lines.get(slots.get(a)[0]), vb = lines.get(slots.get(b)[0]);
    if (va instanceof SummaryValues || vb instanceof SummaryValues)
      return va == vb;
    if (va.getValueCount() <= level || vb.getValueCount() <= level)
      return va == vb;
    return va.toCompoundKey().getCompoundKeyPrefix(level + 1).equals(vb.toCompoundKey().getCompoundKeyPrefix(level + 1));
  }

  private Set<CompoundKey> collapsed() {
    return rowHeader ? pivotDataModel.collapsedRows : pivotDataModel.collapsedColumns;
  }

  /** Collapses the line's group at the cell's level, or expands it if it is collapsed there. */
  public void toggle(int rowIndex, int columnIndex) {
    Values values = getValuesAt(line(rowIndex, columnIndex));
    int level = level(rowIndex, columnIndex);
    if (values == null || values instanceof SummaryValues || level >= keyFields.length - 1)
      return;
    CompoundKey key = values.toCompoundKey();
    if (key.getKeyCount() == level + 1)
      collapsed().remove(key);
    else
      collapsed().add(key.getCompoundKeyPrefix(level + 1));
    pivotDataModel.calculate();
  }

  public void expand(int rowIndex, int columnIndex) {
    Values values = getValuesAt(line(rowIndex, columnIndex));
    if (values != null && collapsed().remove(values.toCompoundKey()))
      pivotDataModel.calculate();
  }

  public void collapse(int rowIndex, int columnIndex) {
    Values values = getValuesAt(line(rowIndex, columnIndex));
    int level = level(rowIndex, columnIndex);
    if (values != null && !(values instanceof SummaryValues) && level < Math.min(keyFields.length - 1, values.getValueCount())) {
      collapsed().add(values.toCompoundKey().getCompoundKeyPrefix(level + 1));
      pivotDataModel.calculate();
    }
  }

  /** Expands the line at the index. */
  public void expand(int index) {
    if (rowHeader)
      expand(index, 0);
    else
      expand(0, index);
  }

  /** Collapses the line at the index into its group one level up. */
  public void collapse(int index) {
    Values values = getValuesAt(index);
    if (values == null || values.getValueCount() < 2)
      return;
    int level = values.getValueCount() - 2;
    if (rowHeader)
      collapse(index, level);
    else
      collapse(level, index);
  }

  public void expandAll() {
    collapsed().clear();
    pivotDataModel.calculate();
  }

  /** Collapses every line to its first value. */
  public void collapseAll() {
    if (keyFields.length < 2)
      return;
    for (Values v : lines)
      if (!(v instanceof SummaryValues) && v.getValueCount() > 0)
        collapsed().add(v.toCompoundKey().getCompoundKeyPrefix(1));
    pivotDataModel.calculate();
  }
}
