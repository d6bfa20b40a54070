/*
 * Stand-in for the commercial JIDE components: the renderer of a tree table's first column; it
 * shows the actual renderer's component indented by the row's depth, after the row's expand icon.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class TreeTableCellRenderer implements TableCellRenderer {
  static final int INDENT = 16;

  private final TableCellRenderer actualRenderer;
  private final JPanel panel = new JPanel(new BorderLayout());
  private final JLabel handle = new JLabel();

  public TreeTableCellRenderer(TableCellRenderer actualRenderer) {
    this.actualRenderer = actualRenderer;
    handle.setPreferredSize(new Dimension(INDENT, INDENT));
  }

  public TableCellRenderer getActualCellRenderer() {
    return actualRenderer;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    Component c = actualRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    Row r = table instanceof TreeTable ? ((TreeTable) table).getRowAt(row) : null;
    int level = r instanceof AbstractExpandableRow ? ((AbstractExpandableRow) r).getLevel() : 0;
    Icon icon = null;
    if (r instanceof ExpandableRow && ((ExpandableRow) r).hasChildren())
      icon = UIManager.getIcon(((ExpandableRow) r).isExpanded() ? "Tree.expandedIcon" : "Tree.collapsedIcon");
    handle.setIcon(icon);
    panel.removeAll();
    panel.setBorder(BorderFactory.createEmptyBorder(0, level * INDENT, 0, 0));
    panel.add(handle, BorderLayout.WEST);
    panel.add(c, BorderLayout.CENTER);
    panel.setBackground(c.getBackground());
    handle.setBackground(c.getBackground());
    return panel;
  }
}
