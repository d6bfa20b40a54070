/*
 * Stand-in for the commercial JIDE components: header popup entries that hide or show each
 * column (but the fixed ones), and reset them all.
 */
package com.jidesoft.grid;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class TableColumnChooserPopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {
  private int[] fixedColumns = new int[0];

  public void setFixedColumns(int[] columns) {
    fixedColumns = columns == null ? new int[0] : columns.clone();
  }

  private boolean isFixed(int column) {
    for (int f : fixedColumns)
      if (f == column)
        return true;
    return false;
  }

  public void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn) {
    final JTable table = header.getTable();
    for (int m = 0; m < table.getModel().getColumnCount(); m++) {
      if (isFixed(m))
        continue;
      final int column = m;
      final boolean visible = TableColumnChooser.isVisibleColumn(table, m);
      JCheckBoxMenuItem item = new JCheckBoxMenuItem(table.getModel().getColumnName(m), visible);
      item.addActionListener(e -> {
        if (visible)
          TableColumnChooser.hideColumn(table, column);
        else
          TableColumnChooser.showColumn(table, column);
      });
      popup.add(item);
    }
    JMenuItem reset = new JMenuItem("Reset columns");
    reset.setName("TableColumnChooser.resetColumns");
    reset.addActionListener(e -> TableColumnChooser.resetColumns(table));
    popup.add(reset);
  }
}
