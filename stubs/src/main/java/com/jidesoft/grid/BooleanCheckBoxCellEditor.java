/*
 * Stand-in for the commercial JIDE components: a check box editing a boolean cell.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class BooleanCheckBoxCellEditor extends AbstractJideCellEditor implements TableCellEditor {
  private final JCheckBox checkBox = new JCheckBox();

  public BooleanCheckBoxCellEditor() {
    checkBox.setHorizontalAlignment(SwingConstants.CENTER);
    checkBox.addActionListener(e -> stopCellEditing());
  }

  public Object getCellEditorValue() {
    return checkBox.isSelected();
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    checkBox.setSelected(Boolean.TRUE.equals(value));
    return checkBox;
  }
}
