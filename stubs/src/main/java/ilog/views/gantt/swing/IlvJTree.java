/*
 * Stand-in for the views gantt library (ilog.views.gantt.swing): the tree of a chart's rows, drawn
 * in the tree column of its table one row at a time: indented by depth, with an expand handle,
 * then the tree's cell renderer.
 */
package ilog.views.gantt.swing;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class IlvJTree extends JTree implements TableCellRenderer {
  /** The indentation of a level, the width of the expand handle. */
  public static final int INDENT = 16;

  private final IlvHierarchyChart chart;
  private final CellRendererPane pane = new CellRendererPane();
  private Component cell;
  private int depth;
  private boolean leaf;
  private boolean expanded;

  public IlvJTree(IlvHierarchyChart chart) {
    super(new DefaultTreeModel(null));
    this.chart = chart;
    add(pane);
  }

  /** The height of the node's row. */
  public int getRowHeight(IlvHierarchyNode node) {
    return chart.getRowHeight(node);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    IlvHierarchyNode node = (IlvHierarchyNode) value;
    depth = chart.getDepth(node);
    leaf = chart.getGanttModel() == null || chart.getGanttModel().getChildCount(node) == 0;
    expanded = chart.isExpanded(node);
    cell = getCellRenderer().getTreeCellRendererComponent(this, value, isSelected, expanded, leaf, row, hasFocus);
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    setFont(table.getFont());
    return this;
  }

  @Override
  protected void paintComponent(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    int x = depth * INDENT;
    if (!leaf) {
      int cy = getHeight() / 2;
      g.setColor(Color.gray);
      g.drawRect(x + 3, cy - 4, 8, 8);
      g.drawLine(x + 5, cy, x + 9, cy);
      if (!expanded)
        g.drawLine(x + 7, cy - 2, x + 7, cy + 2);
    }
    if (cell != null)
      pane.paintComponent(g, cell, this, x + INDENT, 0, Math.max(0, getWidth() - x - INDENT), getHeight(), true);
  }
}
