/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): the cells of a pivot table: for each line of the row header and of the column header,
 * the summary of the column's data field over the rows of the data behind it (the value itself for one row outside the totals). Edits go to the data
 * editing provider.
 */
package com.jidesoft.pivot;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DataTableModel extends AbstractTableModel {
  private final PivotDataModel pivotDataModel;

  public DataTableModel(PivotDataModel pivotDataModel) {
    this.pivotDataModel = pivotDataModel;
  }

  public PivotDataModel getPivotDataModel() {
    return pivotDataModel;
  }

  public int getRowCount() {
    return pivotDataModel.getRowHeaderTableModel().getRowCount();
  }

  public int getColumnCount() {
    return pivotDataModel.getColumnHeaderTableModel().getColumnCount();
  }

  /** The data field of the cell; null when there is none. */
  public PivotField getDataFieldAt(int row, int column) {
    return pivotDataModel.getColumnHeaderTableModel().getDataField(column);
  }

  public int getSummaryTypeAt(int row, int column) {
    PivotField field = getDataFieldAt(row, column);
    return field == null ? 0 : field.getSummaryType();
  }

  public Class<?> getCellClassAt(int row, int column) {
    PivotField field = getDataFieldAt(row, column);
    return field == null ? Object.class : field.getType();
  }

  public Object getValueAt(int row, int column) {
    PivotField field = getDataFieldAt(row, column);
    List<Integer> rows = pivotDataModel.getDataAt(row, column);
    if (field == null || rows == null || rows.isEmpty())
      return null;
    Object[] values = new Object[rows.size()];
    for (int i = 0; i < values.length; i++)
      values[i] = pivotDataModel.getDataSource().getValueAt(rows.get(i), field.getModelIndex());
    if (values.length == 1 && !pivotDataModel.shouldCalculateSummary(row, column))
      return values[0];
    return pivotDataModel.calculateStatistics(field, row, column, getSummaryTypeAt(row, column), values);
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    PivotDataEditingProvider provider = pivotDataModel.getDataEditingProvider();
    return provider != null && provider.isCellEditable(pivotDataModel, row, column);
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    PivotDataEditingProvider provider = pivotDataModel.getDataEditingProvider();
    if (provider != null)
      provider.setValueAt(pivotDataModel, value, row, column);
  }
}
