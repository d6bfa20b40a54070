/*
 * Stand-in for the commercial JIDE components: a table model wrapper that shows the rows of the
 * actual model listed in its index (all, in order, by default). It follows the actual model's
 * changes.
 */
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DefaultTableModelWrapper extends AbstractTableModel implements TableModelWrapper, TableModelListener {
  private final TableModel actualModel;
  protected int[] indexes;

  public DefaultTableModelWrapper(TableModel actualModel) {
    this.actualModel = actualModel;
    actualModel.addTableModelListener(this);
    resetIndexes();
  }

  public TableModel getActualModel() {
    return actualModel;
  }

  /** Shows all the rows of the actual model, in order. */
  protected void resetIndexes() {
    int n = actualModel.getRowCount();
    indexes = new int[n];
    for (int i = 0; i < n; i++)
      indexes[i] = i;
  }

  public int getActualRowAt(int row) {
    return row < 0 || row >= indexes.length ? -1 : indexes[row];
  }

  public int getVisualRowAt(int actualRow) {
    for (int i = 0; i < indexes.length; i++)
      if (indexes[i] == actualRow)
        return i;
    return -1;
  }

  public int getRowCount() {
    return indexes.length;
  }

  public int getColumnCount() {
    return actualModel.getColumnCount();
  }

  @Override
  public String getColumnName(int column) {
    return actualModel.getColumnName(column);
  }

  @Override
  public Class<?> getColumnClass(int column) {
    return actualModel.getColumnClass(column);
  }

  public Object getValueAt(int row, int column) {
    int r = getActualRowAt(row);
    return r < 0 ? null : actualModel.getValueAt(r, column);
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    int r = getActualRowAt(row);
    if (r >= 0)
      actualModel.setValueAt(value, r, column);
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    int r = getActualRowAt(row);
    return r >= 0 && actualModel.isCellEditable(r, column);
  }

  /** Makes the index again from the actual model's rows. */
  protected void refresh() {
    resetIndexes();
  }

  /** The actual model changed: the index is made again. */
  public void tableChanged(TableModelEvent e) {
    refresh();
    if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
      fireTableStructureChanged();
    else
      fireTableDataChanged();
  }
}
