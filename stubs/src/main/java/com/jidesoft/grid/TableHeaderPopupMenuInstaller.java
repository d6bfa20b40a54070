/*
 * Stand-in for the commercial JIDE components: shows a popup menu on a right click on the header
 * of a table, filled by its customizers.
 */
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class TableHeaderPopupMenuInstaller {
  private final JTable table;
  private final List<TableHeaderPopupMenuCustomizer> customizers = new ArrayList<>();

  public TableHeaderPopupMenuInstaller(JTable table) {
    this.table = table;
    table.getTableHeader().addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        show(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        show(e);
      }

      private void show(MouseEvent e) {
        if (!e.isPopupTrigger() || customizers.isEmpty())
          return;
        JPopupMenu popup = new JPopupMenu();
        int column = table.columnAtPoint(e.getPoint());
        for (TableHeaderPopupMenuCustomizer c : customizers)
          c.customizePopupMenu(table.getTableHeader(), popup, column);
        if (popup.getComponentCount() > 0)
          popup.show(table.getTableHeader(), e.getX(), e.getY());
      }
    });
  }

  public void addTableHeaderPopupMenuCustomizer(TableHeaderPopupMenuCustomizer customizer) {
    customizers.add(customizer);
  }
}
