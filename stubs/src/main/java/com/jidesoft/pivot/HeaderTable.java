/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): the row or column header table of a pivot table pane. A block of equal values shows its
 * value once; a double click collapses or expands the group of the cell.
 */
package com.jidesoft.pivot;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.JideTable;

public class HeaderTable extends JideTable {
  private final PivotTablePane pivotTablePane;

  public HeaderTable(PivotTablePane pivotTablePane) {
    this.pivotTablePane = pivotTablePane;
    setTableHeader(null);
    setCellSelectionEnabled(true);
    setBackground(UIManager.getColor("TableHeader.background"));
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int row = rowAtPoint(e.getPoint()), column = columnAtPoint(e.getPoint());
        if (e.getClickCount() == 2 && row >= 0 && column >= 0)
          getHeaderTableModel().toggle(row, column);
      }
    });
  }

  public PivotTablePane getPivotTablePane() {
    return pivotTablePane;
  }

  public HeaderTableModel getHeaderTableModel() {
    return (HeaderTableModel) getModel();
  }

  @Override
  public CellSpan getCellSpanAt(int row, int column) {
    return getModel() instanceof HeaderTableModel ? getHeaderTableModel().getCellSpanAt(row, column) : super.getCellSpanAt(row, column);
  }

  /** The text of the cell's value. */
  public String getValueAtInString(int row, int column, ConverterContext context) {
    Object value = getValueAt(row, column);
    return value == null ? "" : value.toString();
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    Component c = super.prepareRenderer(renderer, row, column);
    CellSpan span = getCellSpanAt(row, column);
    boolean anchor = span.getRow() == row && span.getColumn() == column;
    if (!anchor && c instanceof JLabel)
      ((JLabel) c).setText("");
    return c;
  }
}
