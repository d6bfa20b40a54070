/*
 * Stand-in for the commercial JIDE components: a table with a cell style provider (its background
 * colors) and a few editing and sizing switches.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class JideTable extends JTable {
  private CellStyleProvider cellStyleProvider;
  private boolean cellRendererManagerEnabled = true;
  private boolean cellEditorManagerEnabled = true;
  private boolean autoStartCellEditing = true;
  private boolean autoSelectTextWhenStartsEditing;
  private boolean columnAutoResizable;

  public JideTable() {
    super();
  }

  public JideTable(TableModel model) {
    super(model);
  }

  public void setCellStyleProvider(CellStyleProvider provider) {
    cellStyleProvider = provider;
    repaint();
  }

  public CellStyleProvider getCellStyleProvider() {
    return cellStyleProvider;
  }

  /** The renderer of the cell before any wrapping. */
  public TableCellRenderer getActualCellRenderer(int row, int column) {
    return super.getCellRenderer(row, column);
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    return configureRendererComponent(row, column, super.prepareRenderer(renderer, row, column));
  }

  /** Gives the renderer component of the cell its cell style. */
  protected Component configureRendererComponent(int row, int column, Component component) {
    if (cellStyleProvider != null && !isCellSelected(row, column)) {
      CellStyle style = cellStyleProvider.getCellStyleAt(getModel(), row, column);
      if (style != null && style.getBackground() != null)
        component.setBackground(style.getBackground());
    }
    return component;
  }

  @Override
  protected JTableHeader createDefaultTableHeader() {
    return new JTableHeader(columnModel) {
      @Override
      public String getToolTipText(MouseEvent event) {
        String tip = getTableHeaderToolTipText(event);
        return tip != null ? tip : super.getToolTipText(event);
      }
    };
  }

  /** The tooltip of the table header at the mouse: the column's name when it does not fit its width. */
  public String getTableHeaderToolTipText(MouseEvent event) {
    int column = columnAtPoint(event.getPoint());
    if (column < 0 || getTableHeader() == null)
      return null;
    String name = getColumnName(column);
    int width = getTableHeader().getFontMetrics(getTableHeader().getFont()).stringWidth(name);
    return width > getColumnModel().getColumn(column).getWidth() - 4 ? name : null;
  }

  /** The block of the cell (each cell is its own block). */
  public CellSpan getCellSpanAt(int row, int column) {
    return new CellSpan(row, column, 1, 1);
  }

  public void setCellRendererManagerEnabled(boolean enabled) {
    cellRendererManagerEnabled = enabled;
  }

  public void setCellEditorManagerEnabled(boolean enabled) {
    cellEditorManagerEnabled = enabled;
  }

  public void setAutoStartCellEditing(boolean auto) {
    autoStartCellEditing = auto;
  }

  public void setAutoSelectTextWhenStartsEditing(boolean select) {
    autoSelectTextWhenStartsEditing = select;
  }

  public boolean isAutoSelectTextWhenStartsEditing() {
    return autoSelectTextWhenStartsEditing;
  }

  /** Whether cells of separate blocks can be selected together (plain Swing selects rectangles only). */
  public void setNonContiguousCellSelection(boolean nonContiguous) {
    putClientProperty("nonContiguousCellSelection", nonContiguous);
  }

  public void setColumnResizable(boolean resizable) {
    // A table without a header (its columns are sized by another table's) has only its columns.
    if (getTableHeader() != null)
      getTableHeader().setResizingAllowed(resizable);
    for (int i = 0; i < getColumnModel().getColumnCount(); i++)
      getColumnModel().getColumn(i).setResizable(resizable);
  }

  public void setColumnAutoResizable(boolean auto) {
    columnAutoResizable = auto;
  }

  @Override
  public Component prepareEditor(javax.swing.table.TableCellEditor editor, int row, int column) {
    Component c = super.prepareEditor(editor, row, column);
    if (autoSelectTextWhenStartsEditing && c instanceof javax.swing.text.JTextComponent)
      ((javax.swing.text.JTextComponent) c).selectAll();
    return c;
  }
}
