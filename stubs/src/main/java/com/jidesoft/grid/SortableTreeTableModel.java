/*
 * Stand-in for the commercial JIDE components: a sortable wrapper of a tree table model; its rows
 * are those of the tree model.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class SortableTreeTableModel<T extends Row> extends SortableTableModel {
  public SortableTreeTableModel(TableModel model) {
    super(model);
  }

  /** The row of the tree shown at the row. */
  public Row getRowAt(int row) {
    TableModel m = TableModelWrapperUtils.getActualTableModel(this);
    return m instanceof TreeTableModel ? ((TreeTableModel<?>) m).getRowAt(TableModelWrapperUtils.getActualRowAt(this, row)) : null;
  }
}
