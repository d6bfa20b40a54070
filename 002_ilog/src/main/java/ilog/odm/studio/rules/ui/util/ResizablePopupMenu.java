/*
 * Lets the user resize a popup menu with the mouse. A listener watches pointer movement near the
 * bottom and right edges. When the pointer enters a resize zone, the listener shows a matching
 * resize cursor and records a resize mode. A later drag in that mode sets the popup size from the
 * pointer position, kept at or above the minimum sizes. A static helper builds a small bevelled
 * panel that can serve as a status bar.
 */
package ilog.odm.studio.rules.ui.util;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputAdapter;

/**
 * A popup menu that can be resized by dragging its right edge, its bottom edge
 * or its bottom-right corner. A double click restores its preferred size.
 */
public class ResizablePopupMenu extends JPopupMenu {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";
  /**
   * Minimal Width of the popup menu
   */
  public static final int MIN_WIDTH = 50;
  /**
   * Minimal Height of the popup menu
   */
  public static final int MIN_HEIGHT = 50;
  /**
   * Width in pixels of the band along the bottom and right edges where a drag resizes the popup;
   * it is also the side of the square bottom-right corner zone.
   */
  private static final int CORNER_SIZE = 25;

  /**
   * Creates a resizable popup menu without label.
   */
  public ResizablePopupMenu() {
    super();
    init();
  }

  /**
   * Creates a resizable popup menu with the given label.
   * @param label
   */
  public ResizablePopupMenu(String label) {
    super(label);
    init();
  }
/**
 * initialize the mouse listener
 */
  private void init() {
    // Two separate listener instances are registered; the motion one receives both mouseMoved and
    // mouseDragged, so the mode picked while moving is the one read during the drag.
    addMouseMotionListener(new ResizablePopupMenuMouseListener(this));
    addMouseListener(new ResizablePopupMenuMouseListener(this));
  }

  /**
   * Comparisons are strict, so the popup border lines themselves never match; on a 200x100 popup
   * the zone is x in (175,200) and y in (75,100).
   */
  private boolean isInSEDraggingRegion(MouseEvent e) {
    Point p = e.getPoint();
    double xmax = getSize().getWidth();
    double ymax = getSize().getHeight();
    if (p.getX() > (xmax - CORNER_SIZE)
      && (p.getX() < xmax)
      && (p.getY() > (ymax - CORNER_SIZE))
      && (p.getY() < ymax)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * The bottom band leaves out 25 pixels at each end; on a 200x100 popup it is x in (25,175) and y
   * in (75,100).
   */
  private boolean isInSDraggingRegion(MouseEvent e) {
    Point p = e.getPoint();
    double xmax = getSize().getWidth();
    double ymax = getSize().getHeight();
    if (p.getX() > CORNER_SIZE
      && (p.getX() < (xmax - CORNER_SIZE))
      && (p.getY() > (ymax - CORNER_SIZE))
      && (p.getY() < ymax)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * The right band is 5 pixels wider than the corner zone and stops where that zone begins; on a
   * 200x100 popup it is x in (170,200) and y in (0,75).
   */
  private boolean isInEDraggingRegion(MouseEvent e) {
    Point p = e.getPoint();
    double xmax = getSize().getWidth();
    double ymax = getSize().getHeight();
    if (p.getX() > (xmax - CORNER_SIZE - 5)
      && (p.getX() < xmax)
      && (p.getY() > 0)
      && (p.getY() < (ymax - CORNER_SIZE))) {
      return true;
    } else {
      return false;
    }
  }

  private boolean isInSWDraggingRegion(MouseEvent e) {
    Point p = e.getPoint();
    double xmax = CORNER_SIZE;
    double ymax = getSize().getHeight();
    if (p.getX() > 0
      && (p.getX() < xmax)
      && (p.getY() > (ymax - CORNER_SIZE - 5))
      && (p.getY() < ymax)) {
      return true;
    } else {
      return false;
    }
  }

  private boolean isInWDraggingRegion(MouseEvent e) {
    Point p = e.getPoint();
    double xmax = getSize().getWidth();
    double ymax = getSize().getHeight();
    if (p.getX() > (xmax - CORNER_SIZE - 5)
      && (p.getX() < xmax)
      && (p.getY() > (ymax - CORNER_SIZE - 5))
      && (p.getY() < ymax)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * create an empty status bar
   * @return the status bar
   */
  public static JPanel CreateStatusBar() {
    JPanel statusbar = new JPanel();
    statusbar.setPreferredSize(new Dimension(100, 15));
    statusbar.setBorder(BorderFactory.createLoweredBevelBorder());
    return statusbar;
  }

  private static class ResizablePopupMenuMouseListener
    extends MouseInputAdapter {
    private static final int RESIZE_W = 5;
    private static final int RESIZE_SW = 4;
    private static final int RESIZE_S = 3;
    private static final int RESIZE_SE = 2;
    private static final int RESIZE_E = 1;
    private final ResizablePopupMenu popup;
    /**
     * Zero means no resize; mouseMoved sets it and mouseDragged reads it.
     */
    private int resizeMode = 0;

    public ResizablePopupMenuMouseListener(final ResizablePopupMenu popup) {
      this.popup = popup;
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
      // The zones are tried in order corner, bottom, right; a point in none of them restores the
      // default cursor and mode 0, so a drag that starts there does nothing.
      if (popup.isInSEDraggingRegion(e)) {
        popup.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        resizeMode = RESIZE_SE;
      } else
        if (popup.isInSDraggingRegion(e)) {
          popup.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
          resizeMode = RESIZE_S;
        }
        else
          if (popup.isInEDraggingRegion(e)) {
            popup.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            resizeMode = RESIZE_E;
          } else {
            popup.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            resizeMode = 0;
          }
    }

    @Override
    public void mouseExited(final MouseEvent e) {
      popup.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      resizeMode = 0;
    }

    @Override
    public void mouseDragged(final MouseEvent e) {

      Point p = e.getPoint();
      popup.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      int width = MIN_WIDTH;
      int height = MIN_HEIGHT;
      // The pointer coordinates are relative to the popup origin, so the top-left corner stays
      // where it is. The axis not being dragged keeps its current size, and any other mode returns
      // without resizing.
      switch (resizeMode) {
        case RESIZE_E :
          width = (int) p.getX();
          height = (int) popup.getSize().getHeight();
          break;
        case RESIZE_SE :
          width = (int) p.getX();
          height = (int) p.getY();
          break;
        case RESIZE_S :
          width = (int) (popup.getSize().getWidth());
          height = (int) p.getY();
          break;
        default :
          return;
      }
      // Both sizes are clamped; dragging the corner to (30,120) gives a 50x120 popup.
      if (width < MIN_WIDTH) {
        width = MIN_WIDTH;
      }
      if (height < MIN_HEIGHT) {
        height = MIN_HEIGHT;
      }
      popup.setPopupSize(width, height);
      // Revalidation lays out the menu contents again for the new size.
      popup.revalidate();
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
      if (e.getClickCount() == 2) {
        // setPopupSize stores its size as the preferred size, so clearing it makes pack() size the
        // popup from its contents again.
        popup.setPreferredSize(null);
        popup.pack();
        popup.revalidate();
      }
    }
  }
}
