/*
 * Stand-in for the commercial JIDE components: header popup entries that size the columns to
 * their content.
 */
package com.jidesoft.grid;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class AutoResizePopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {
  public void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn) {
    final JTable table = header.getTable();
    JMenuItem item = new JMenuItem("Auto resize all columns");
    item.setName("TableColumnChooser.autoResizeAllColumns");
    item.addActionListener(e -> TableUtils.autoResizeAllColumns(table));
    popup.add(item);
  }
}
