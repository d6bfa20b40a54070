/*
 * Extends the Swing table with two services: showing or hiding columns by model column name, and
 * cell tooltips that appear only when a cell's text is cut off. getToolTipText routes each hover
 * to getColumnToolTipText, which takes the text from getToolTipText(row, col), measures it in the
 * table font and stores a position in toolTipLocation for getToolTipLocation to return. setFocus
 * swaps the selection colors between the look-and-feel's active and inactive highlight colors.
 */
package ilog.odm.studio.rules.ui.util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class IlrTable extends JTable {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
  /**
   * Position for the next tooltip, set by the tooltip text methods and read by getToolTipLocation;
   * null lets Swing place the tooltip itself.
   */
  protected Point toolTipLocation;
  private boolean focusFlag;

  public IlrTable() {
    super();
  }

  public IlrTable(TableModel tm) {
    super(tm);
  }

  /**
   * Looks the name up among the view's column identifiers; getColumnIndex throws
   * IllegalArgumentException when none matches, which becomes false.
   */
  public boolean isColumnVisible(String name) {
    TableColumnModel cmodel = getColumnModel();
    try {
      cmodel.getColumnIndex(name);
      return true;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * Returns the first model column whose name equals name, matching null to a null name, or -1
   * when none does.
   */
  protected int getModelIndex(String name) {
    TableModel model = getModel();
    for (int i = 0; i < model.getColumnCount(); i++) {
      if (name == null ? model.getColumnName(i) == null : name.equals(model.getColumnName(i))) {
        return i;
      }
    }
    return -1;
  }

  public void setColumnVisible(String name, boolean visible) {
    TableColumnModel cmodel = getColumnModel();
    boolean value = isColumnVisible(name);
    if (visible == value) {
      return;
    }
    // Only a model index above 0 is acted on, so model column 0 is never hidden or re-added here,
    // and an unknown name does nothing.
    if (value) {
      int typeColumnIndex = getModelIndex(name);
      if (typeColumnIndex > 0) {
        int i = cmodel.getColumnIndex(name);
        TableColumn tc = cmodel.getColumn(i);
        this.removeColumn(tc);
        this.sizeColumnsToFit(-1);
      }
    } else {
      int typeColumnIndex = getModelIndex(name);
      if (typeColumnIndex > 0) {
        // A re-added column is appended at the right end of the view; JTable.addColumn fills its
        // empty header from the model's column name, which lets isColumnVisible find it again by
        // name.
        TableColumn tc = new TableColumn(typeColumnIndex);
        this.addColumn(tc);
        this.sizeColumnsToFit(-1);
      }
    }
  }

  // override add Support of tooltip
  public Point getToolTipLocation(MouseEvent event) {
    return toolTipLocation;
  }

  @SuppressWarnings("rawtypes")
  public String getToolTipText(MouseEvent event) {
    Point p = event.getPoint();
    int col = columnAtPoint(p);
    Class cl = getColumnClass(col);
    if (cl == null)
      return null;
    if (String.class.isAssignableFrom(cl) || Object.class.isAssignableFrom(cl)) {
      return getColumnToolTipText(event);
    }
    return super.getToolTipText(event);
  }

  protected String getColumnToolTipText(MouseEvent event) {
    Point p = event.getPoint();
    int row = rowAtPoint(p);
    int col = columnAtPoint(p);
    if ((row < 0) || (col < 0)) {
      return null;
    }
    // Cleared first so a position from an earlier cell is not reused when this hover sets none.
    toolTipLocation = null;
    String text = getToolTipText(row, col);
    if (text != null) {
      Rectangle rect = getCellRect(row, col, false);
      FontMetrics fm = getFontMetrics(getFont());
      int size = SwingUtilities.computeStringWidth(fm, text);
      // A tooltip is kept only when forced or when the text is at least as wide as the cell minus
      // 3 pixels: for a 100-pixel cell, text 96 wide returns null (100 > 99) while text 97 wide
      // keeps the tooltip.
      if (forceTooltip(row, col)) {
        // keep the text
      }
      else if (rect.width > size + 3) {
        // the text is fully displayed
        return null;
      }
      // The tooltip goes 10 pixels right of the mouse at the cell's top only when text plus that
      // offset fits the table width; otherwise toolTipLocation stays null.
      if (event.getX() + size + 10 <= getWidth()) {
        this.toolTipLocation = new Point(p.x + 10, rect.y);
      }
    }
    return text;
  }

  /**
   * Computes a tooltip text for the provided row and column.
   * @param row The row coordinate.
   * @param col The column coordinate.
   * @return The tooltip text
   */
  protected String getToolTipText(int row, int col) {
    Object obj = getValueAt(row, col);
    if (obj == null) {
      return null;
    }
    return obj.toString();
  }

  /**
   * Indicates if the tooltip should always be displayed whatever is the length of the text and the
   * size of the cell.
   * @param row The row coordinate.
   * @param col The column coordinate.
   * @return The flag
   */
  protected boolean forceTooltip(int row, int col) {
    return false;
  }

  private void setSelectBackground(Color color) {
    this.selectionBackground = color;
  }

  private void setSelectForeground(Color color) {
    this.selectionForeground = color;
  }

  public void setFocus(boolean flag) {
    // Acts only on a change of state; focusFlag starts false, so a first call with false leaves
    // the colors alone. Unfocused uses the UIManager caption colors, focused the text highlight
    // colors.
    if (flag != this.focusFlag) {
      if (flag == false) {
        setSelectionBackground(UIManager.getColor("inactiveCaption")); //$NON-NLS-1$
        setSelectionForeground(UIManager.getColor("inactiveCaptionText")); //$NON-NLS-1$
      }
      else {
        setSelectionBackground(UIManager.getColor("textHighlight")); //$NON-NLS-1$
        setSelectionForeground(UIManager.getColor("textHighlightText")); //$NON-NLS-1$
      }
      this.focusFlag = flag;
      this.repaint();
    }
  }
}
