/*
 * Stand-in for the commercial JIDE components: a table model of a tree of rows. Its rows are the
 * children of its root, and, under each expanded row, that row's children.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

public abstract class TreeTableModel<T extends ExpandableRow> extends AbstractTableModel {
  private final AbstractExpandableRow root = new AbstractExpandableRow() {
    public Object getValueAt(int columnIndex) {
      return null;
    }
  };
  private List<Row> visibleRows;

  protected TreeTableModel() {
    root.setExpanded(true);
  }

  public Object getRoot() {
    return root;
  }

  public void addRow(T row) {
    root.addChild(row);
    fireTableDataChanged();
  }

  public void removeRow(T row) {
    root.getChildren().remove(row);
    fireTableDataChanged();
  }

  @Override
  public void fireTableDataChanged() {
    visibleRows = null;
    super.fireTableDataChanged();
  }

  private List<Row> rows() {
    if (visibleRows == null) {
      visibleRows = new ArrayList<>();
      collect(root, visibleRows);
    }
    return visibleRows;
  }

  private static void collect(Expandable parent, List<Row> into) {
    for (Object child : parent.getChildren()) {
      into.add((Row) child);
      if (child instanceof Expandable && ((Expandable) child).isExpanded())
        collect((Expandable) child, into);
    }
  }

  /** The rows shown: the root's children and the children of the expanded rows. */
  @SuppressWarnings("unchecked")
  public List<T> getRows() {
    return new ArrayList<>((List<T>) (List<?>) rows());
  }

  /** Expands the rows of the path (and so shows its last row). */
  public void expandTreePath(TreePath path) {
    for (Object o : path.getPath())
      if (o instanceof ExpandableRow)
        expandRow((ExpandableRow) o, true);
  }

  public int getRowCount() {
    return rows().size();
  }

  public Row getRowAt(int index) {
    List<Row> r = rows();
    return index < 0 || index >= r.size() ? null : r.get(index);
  }

  public int getRowIndex(Row row) {
    return rows().indexOf(row);
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    Row row = getRowAt(rowIndex);
    return row == null ? null : row.getValueAt(columnIndex);
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    Row row = getRowAt(rowIndex);
    if (row != null) {
      row.setValueAt(value, columnIndex);
      fireTableCellUpdated(rowIndex, columnIndex);
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    Row row = getRowAt(rowIndex);
    return row != null && row.isCellEditable(columnIndex);
  }

  public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
    Row row = getRowAt(rowIndex);
    return row == null ? Object.class : row.getCellClassAt(columnIndex);
  }

  /** Expands or collapses the row (its ancestors are expanded with it). */
  public void expandRow(ExpandableRow row, boolean expand) {
    row.setExpanded(expand);
    if (expand)
      for (Expandable p = row.getParent(); p != null; p = p.getParent())
        p.setExpanded(true);
    fireTableDataChanged();
  }

  public void expandAll() {
    setAll(root, true);
    fireTableDataChanged();
  }

  public void collapseAll() {
    setAll(root, false);
    root.setExpanded(true);
    fireTableDataChanged();
  }

  private static void setAll(Expandable e, boolean expanded) {
    e.setExpanded(expanded);
    for (Object child : e.getChildren())
      if (child instanceof Expandable)
        setAll((Expandable) child, expanded);
  }
}
