/*
 * Stand-in for the commercial JIDE components: hides and shows columns of a table (by model
 * index), keeping the hidden ones to show them again.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class TableColumnChooser {
  private static final String HIDDEN = "TableColumnChooser.hidden";

  @SuppressWarnings("unchecked")
  private static List<TableColumn> hidden(JTable table) {
    Object o = table.getClientProperty(HIDDEN);
    if (o == null) {
      o = new ArrayList<TableColumn>();
      table.putClientProperty(HIDDEN, o);
    }
    // a column that the table's column model holds again is shown, not hidden
    ((List<TableColumn>) o).removeIf(c -> shown(table, c));
    return (List<TableColumn>) o;
  }

  private static boolean shown(JTable table, TableColumn column) {
    for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
      if (table.getColumnModel().getColumn(i) == column)
        return true;
    return false;
  }

  public static void hideColumn(JTable table, int modelIndex) {
    for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
      TableColumn c = table.getColumnModel().getColumn(i);
      if (c.getModelIndex() == modelIndex) {
        table.getColumnModel().removeColumn(c);
        hidden(table).add(c);
        return;
      }
    }
  }

  public static void hideColumns(JTable table, int[] modelIndexes) {
    for (int i : modelIndexes)
      hideColumn(table, i);
  }

  public static void showColumn(JTable table, int modelIndex) {
    for (TableColumn c : new ArrayList<>(hidden(table)))
      if (c.getModelIndex() == modelIndex) {
        hidden(table).remove(c);
        table.getColumnModel().addColumn(c);
        int to = Math.min(modelIndex, table.getColumnModel().getColumnCount() - 1);
        table.getColumnModel().moveColumn(table.getColumnModel().getColumnCount() - 1, Math.max(to, 0));
      }
  }

  public static void showColumns(JTable table, int[] modelIndexes) {
    for (int i : modelIndexes)
      showColumn(table, i);
  }

  public static void showAllColumns(JTable table) {
    for (TableColumn c : new ArrayList<>(hidden(table)))
      showColumn(table, c.getModelIndex());
  }

  public static void resetColumns(JTable table) {
    showAllColumns(table);
  }

  public static boolean isVisibleColumn(JTable table, int modelIndex) {
    for (TableColumn c : hidden(table))
      if (c.getModelIndex() == modelIndex)
        return false;
    return true;
  }
}
