/*
 * Hosts a table and, when the view is an IloTableExt, paints the viewport area the table does not
 * cover so that the table seems to fill the viewport. The background is filled with the table
 * colour, each visible row's style background is extended to the right of the table, and
 * grid-coloured column lines are drawn below the last row. Listeners added in the constructor
 * repaint on scrolling, on model changes and on column model changes. Mouse presses and releases
 * on the viewport are sent on to the table in its own coordinates.
 */
package ilog.odm.studio.swing.util.table;

import com.jidesoft.grid.CellStyle;

import ilog.odm.studio.swing.util.IloTableHelper;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A viewport for a {@link javax.swing.JTable} that paints the table's row stripes and column
 * separators over the empty area around the table.
 */
public class IloTableViewport extends JViewport {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Creates a new viewport for <code>table</code>.
   * 
   * @param table
   *          the component that this viewport displays.
   */
  public IloTableViewport(final JTable table) {
    // The table becomes the viewport's view, so getView in paintComponent and forwardToView
    // returns it, and the viewport background takes the table's colour.
    setView(table);
    setOpaque(false);
    setBackground(table.getBackground());

    // JViewport fires change events when the view position or extent changes, so scrolling or
    // resizing repaints the areas beside and below the table.
    ChangeListener changeListener = new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        paintTable();
      }
    };

    addChangeListener(changeListener);

    // Model changes can add or remove rows, which moves the table's bottom edge and changes which
    // rows need stripes.
    IloTableHelper.addTableModelListener(table, new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e) {
        paintTable();
      }
    });

    // Column additions, moves, removals and width changes shift the separator positions below the
    // table, so each one triggers a repaint.
    IloTableHelper.addTableColumnModelListener(table, new TableColumnModelListener() {
      @Override
      public void columnAdded(TableColumnModelEvent e) {
        paintTable();
      }

      @Override
      public void columnMarginChanged(ChangeEvent e) {
        paintTable();
      }

      @Override
      public void columnMoved(TableColumnModelEvent e) {
        paintTable();
      }

      @Override
      public void columnRemoved(TableColumnModelEvent e) {
        paintTable();
      }

      @Override
      public void columnSelectionChanged(ListSelectionEvent e) {
        paintTable();
      }
    });

    // Clicks on the empty area around the table reach the viewport, not the table, so they are
    // forwarded to the view.
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e) {
        forwardToView(e);
      }

      @Override
      public void mousePressed(MouseEvent e) {
        forwardToView(e);
      }
    });
  }

  // to prevent recursion
  private boolean _forwardingToView = false;

  /** Forward an event to the view. */
  private void forwardToView(MouseEvent e) {
    // A nested call made while an event is being dispatched returns at once, so each event is
    // forwarded only once per chain; the finally block clears the flag even if dispatching throws.
    if (_forwardingToView) {
      return;
    }
    _forwardingToView = true;
    try {
      Component view = getView();
      if (view != null) {
        // Coordinates are moved from viewport space to view space, so a click beside the table
        // keeps its offset and lands outside the table's columns.
        MouseEvent newEvent = SwingUtilities.convertMouseEvent(this, e, view);
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
          // Only a press moves keyboard focus to the view; a release is just dispatched.
          view.requestFocusInWindow();
        }
        view.dispatchEvent(newEvent);
      }
    } finally {
      _forwardingToView = false;
    }
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // The row styles used below come from IloTableExt, so any other view gets only the default
    // JViewport painting.
    if (!(getView() instanceof IloTableExt)) {
      return;
    }
    IloTableExt table = (IloTableExt) getView();
    // This is the visible part of the table, in table coordinates, and it limits which rows and
    // columns get painted.
    Rectangle tableView = getViewRect();
    paintComponent(this, table, tableView, g);
  }

  private void paintTable() {
    repaint();
  }

  private static void paintComponent(Component component, IloTableExt table, Rectangle tableView,
      Graphics g) {
    // The order matters: the plain background goes first, then the row colours over it, then the
    // separator lines on top.
    paintBackground(component, table, g);
    paintStripes(component, table, g, tableView);
    paintColumnSeparators(component, table, g, tableView);
  }

  private static void paintBackground(Component component, IloTableExt table, Graphics g) {
    // fill in background
    g.setColor(table.getBackground());
    g.fillRect(0, 0, component.getWidth(), component.getHeight());
  }

  private static void paintStripes(Component component, IloTableExt table, Graphics g,
      Rectangle tableView) {
    // The last-row probe uses the smaller of table height and view height, minus one pixel, so it
    // stays inside the table: with view y 0, height 300 and a 100-pixel table, it probes y 99.
    final int firstRow = table.rowAtPoint(new Point(0, tableView.y));
    int lastRow =
        table
            .rowAtPoint(new Point(0, tableView.y + Math.min(table.getHeight(), tableView.height) - 1));
    // If there is no row at the visible top edge, there is nothing to extend.
    if (firstRow == -1) {
      return;
    }
    // If the bottom probe falls below the last row, the stripes run through the table's final row.
    if (lastRow == -1) {
      lastRow = table.getRowCount() - 1;
    }
    // Stripes start at the table's right edge and cover the rest of the viewport width; when the
    // table fills that width, this is zero or less and fillRect draws nothing.
    final int widthToFill = component.getWidth() - table.getWidth();
    final int xOffset = table.getWidth();
    // Extend each visible row's background to the right of the table.
    for (int i = firstRow; i <= lastRow; i++) {
      // Each stripe takes the background of the row's column-0 cell from the table's style
      // provider, so row colouring carries on past the table.
      CellStyle style = table.getCellStyleProvider().getCellStyleAt(table.getModel(), i, 0);
      g.setColor(style.getBackground());
      Rectangle cellRect = table.getCellRect(i, 0, true);
      // Mapping into viewport space applies the scroll offset: a row at table y 200, with the view
      // scrolled to y 180, is filled at y 20.
      cellRect = SwingUtilities.convertRectangle(table, cellRect, component);
      g.fillRect(xOffset, cellRect.y, widthToFill, cellRect.height);
    }
  }

  private static void paintColumnSeparators(Component component, IloTableExt table, Graphics g,
      Rectangle tableView) {
    // Paint column separators below table.
    if (table.getHeight() < component.getHeight() && table.getShowVerticalLines()) {
      int firstColumn = table.columnAtPoint(new Point(tableView.x, 0));
      int lastColumn =
          table
              .columnAtPoint(new Point(tableView.x + Math.min(tableView.width, table.getWidth()) - 1, 0));
      g.setColor(table.getGridColor());
      for (int columnIndex = firstColumn; columnIndex <= lastColumn; columnIndex++) {
        // Row 0 supplies only the column's x and width; each line sits on the column's last pixel
        // and runs from the table's height down to the viewport bottom.
        Rectangle cellRect = table.getCellRect(0, columnIndex, true);
        cellRect = SwingUtilities.convertRectangle(table, cellRect, component);
        g.drawLine(cellRect.x + cellRect.width - 1, table.getHeight(), cellRect.x + cellRect.width - 1,
                   component.getHeight());
      }
    }
  }

}
