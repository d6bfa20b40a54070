/*
 * Stand-in for the commercial JIDE components: a check box showing a boolean cell.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class BooleanCheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
  public BooleanCheckBoxCellRenderer() {
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    setSelected(Boolean.TRUE.equals(value));
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    return this;
  }
}
