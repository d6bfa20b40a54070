/*
 * Stand-in for the commercial JIDE components: a sortable table of a tree table model. Its first
 * column shows the tree (TreeTableCellRenderer); a click on a row's expand icon, or a double click
 * on a row with children, expands or collapses it.
 */
package com.jidesoft.grid;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

public class TreeTable extends SortableTable {
  private boolean showTreeLines = true;
  private boolean showsRootHandles = true;
  private boolean expandAllAllowed = true;

  public TreeTable() {
    super();
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int column = columnAtPoint(e.getPoint());
        if (row < 0 || column != 0)
          return;
        Row r = getRowAt(row);
        if (!(r instanceof ExpandableRow) || !((ExpandableRow) r).hasChildren())
          return;
        Rectangle cell = getCellRect(row, column, false);
        int level = r instanceof AbstractExpandableRow ? ((AbstractExpandableRow) r).getLevel() : 0;
        int x = e.getX() - cell.x - level * TreeTableCellRenderer.INDENT;
        if ((x >= 0 && x < TreeTableCellRenderer.INDENT) || e.getClickCount() == 2)
          toggle((ExpandableRow) r);
      }
    });
  }

  public TreeTable(TableModel model) {
    this();
    setModel(model);
  }

  @Override
  protected TableModel createSortableTableModel(TableModel model) {
    return new SortableTreeTableModel<Row>(model);
  }

  private void toggle(ExpandableRow r) {
    TableModel m = TableModelWrapperUtils.getActualTableModel(getModel(), TreeTableModel.class);
    if (m instanceof TreeTableModel) {
      ((TreeTableModel<?>) m).expandRow(r, !r.isExpanded());
      TreeExpansionEvent e = new TreeExpansionEvent(this, new TreePath(r));
      for (TreeExpansionListener l : listenerList.getListeners(TreeExpansionListener.class))
        if (r.isExpanded())
          l.treeExpanded(e);
        else
          l.treeCollapsed(e);
    }
  }

  /** Told when a row is expanded or collapsed from the table. */
  public void addTreeExpansionListener(TreeExpansionListener l) {
    listenerList.add(TreeExpansionListener.class, l);
  }

  /** Selects the table's row that shows the row, and scrolls to it. */
  public void setSelectedRow(Row row) {
    int index = getRowIndex(row);
    if (index >= 0) {
      setRowSelectionInterval(index, index);
      scrollRowToVisible(index);
    }
  }

  public void scrollRowToVisible(int row) {
    scrollRectToVisible(getCellRect(row, 0, true));
  }

  /** The part of the cell where its value is edited: after the indentation and expand icon of the tree column. */
  public Rectangle getEditorCellRect(int row, int column) {
    Rectangle cell = getCellRect(row, column, false);
    if (convertColumnIndexToModel(column) == 0) {
      Row r = getRowAt(row);
      int level = r instanceof AbstractExpandableRow ? ((AbstractExpandableRow) r).getLevel() : 0;
      int shift = Math.min(cell.width, (level + 1) * TreeTableCellRenderer.INDENT);
      cell.x += shift;
      cell.width -= shift;
    }
    return cell;
  }

  /** The row of the tree shown at the row. */
  public Row getRowAt(int row) {
    TableModel m = TableModelWrapperUtils.getActualTableModel(getModel(), TreeTableModel.class);
    if (!(m instanceof TreeTableModel))
      return null;
    return ((TreeTableModel<?>) m).getRowAt(TableModelWrapperUtils.getActualRowAt(getModel(), row, TreeTableModel.class));
  }

  /** The row of the table that shows the row of the tree, or -1. */
  public int getRowIndex(Row row) {
    TableModel m = TableModelWrapperUtils.getActualTableModel(getModel(), TreeTableModel.class);
    if (!(m instanceof TreeTableModel))
      return -1;
    int actual = ((TreeTableModel<?>) m).getRowIndex(row);
    return actual < 0 ? -1 : TableModelWrapperUtils.getRowAt(getModel(), actual);
  }

  /** Expands or collapses the row shown at the table's row. */
  public void expandRow(int row, boolean expand) {
    Row r = getRowAt(row);
    if (r instanceof ExpandableRow && ((ExpandableRow) r).isExpanded() != expand)
      toggle((ExpandableRow) r);
  }

  @Override
  public TableCellRenderer getCellRenderer(int row, int column) {
    TableCellRenderer actual = getActualCellRenderer(row, column);
    return convertColumnIndexToModel(column) == 0 ? new TreeTableCellRenderer(actual) : actual;
  }

  public void setShowTreeLines(boolean show) {
    showTreeLines = show;
  }

  public void setShowsRootHandles(boolean show) {
    showsRootHandles = show;
  }

  public void setExpandAllAllowed(boolean allowed) {
    expandAllAllowed = allowed;
  }
}
