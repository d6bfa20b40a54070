/*
 * Stand-in for the views gantt library (ilog.views.gantt.swing): the table part of a gantt chart,
 * one row a visible node of the chart (its tree column drawn by the chart's tree), a column each
 * of the chart's columns; tool tips come from its tool tip policy.
 */
package ilog.views.gantt.swing;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class IlvJTable extends JTable {
  private final IlvHierarchyChart chart;
  private final List<IlvJTableColumn> columns;
  private ToolTipPolicy toolTipPolicy = new DefaultToolTipPolicy();

  /** Gives the tool tip of a cell. */
  public interface ToolTipPolicy {
    String getToolTipText(IlvJTable table, MouseEvent event, IlvHierarchyNode node, String columnId, int row,
        int column);
  }

  /** The tool tip of a cell is its text. */
  public static class DefaultToolTipPolicy implements ToolTipPolicy {
    public String getToolTipText(IlvJTable table, MouseEvent event, IlvHierarchyNode node, String columnId, int row,
        int column) {
      Object value = table.getValueAt(row, column);
      return value instanceof IlvHierarchyNode ? ((IlvHierarchyNode) value).getName()
          : value == null ? null : value.toString();
    }
  }

  public IlvJTable(IlvHierarchyChart chart, List<IlvJTableColumn> columns) {
    this.chart = chart;
    this.columns = columns;
    setModel(new AbstractTableModel() {
      public int getRowCount() {
        return IlvJTable.this.chart.getVisibleRowCount();
      }

      public int getColumnCount() {
        return IlvJTable.this.columns.size();
      }

      @Override
      public String getColumnName(int column) {
        return IlvJTable.this.columns.get(column).getName();
      }

      @Override
      public Class<?> getColumnClass(int column) {
        return IlvJTable.this.columns.get(column).getColumnClass();
      }

      public Object getValueAt(int row, int column) {
        return IlvJTable.this.columns.get(column).getValue(getNode(row));
      }
    });
    for (int i = 0; i < columns.size(); i++) {
      TableColumn c = getColumnModel().getColumn(i);
      c.setIdentifier(columns.get(i).getName());
      if (columns.get(i) instanceof IlvTreeColumn)
        c.setCellRenderer(((IlvTreeColumn) columns.get(i)).getTree());
      if (columns.get(i) instanceof IlvStringColumn)
        ((IlvStringColumn) columns.get(i)).setTable(this);
    }
    setAutoCreateColumnsFromModel(false);
    setShowVerticalLines(false);
  }

  /** The node of a row. */
  public IlvHierarchyNode getNode(int row) {
    return chart.getVisibleRow(row);
  }

  /** The column at a view index. */
  public TableColumn getColumn(int column) {
    return getColumnModel().getColumn(column);
  }

  /** The view index of the column of that identifier, or -1. */
  public int getColumnIndex(String id) {
    for (int i = 0; i < getColumnCount(); i++)
      if (id.equals(getColumnModel().getColumn(i).getIdentifier()))
        return i;
    return -1;
  }

  public IlvJTableColumn getTableColumn(String id) {
    for (IlvJTableColumn c : columns)
      if (c.getName().equals(id))
        return c;
    return null;
  }

  /** The column of a model index. */
  public IlvJTableColumn getTableColumn(int modelIndex) {
    return columns.get(modelIndex);
  }

  /** The tree column at a view index, or null. */
  public IlvTreeColumn getTreeColumn(int column) {
    IlvJTableColumn c = columns.get(convertColumnIndexToModel(column));
    return c instanceof IlvTreeColumn ? (IlvTreeColumn) c : null;
  }

  public void setToolTipPolicy(ToolTipPolicy policy) {
    toolTipPolicy = policy;
  }

  @Override
  public String getToolTipText(MouseEvent event) {
    int row = rowAtPoint(event.getPoint()), column = columnAtPoint(event.getPoint());
    if (row < 0 || column < 0 || toolTipPolicy == null)
      return null;
    return toolTipPolicy.getToolTipText(this, event, getNode(row),
        String.valueOf(getColumnModel().getColumn(column).getIdentifier()), row, column);
  }
}
