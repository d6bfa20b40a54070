/*
 * Stand-in for the commercial JIDE components: table helpers.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableUtils {
  /** Sizes each column to the widest of its header and its cells. */
  public static void autoResizeAllColumns(JTable table) {
    for (int c = 0; c < table.getColumnCount(); c++) {
      TableColumn column = table.getColumnModel().getColumn(c);
      TableCellRenderer hr = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
          : table.getTableHeader().getDefaultRenderer();
      int width = hr.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, c).getPreferredSize().width;
      for (int r = 0; r < table.getRowCount(); r++) {
        Component comp = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
        width = Math.max(width, comp.getPreferredSize().width);
      }
      column.setPreferredWidth(width + table.getIntercellSpacing().width + 4);
    }
  }
}
