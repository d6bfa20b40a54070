package ilog.ui.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * This class allows to overlay icons on top of a base icon. Overlay icons are
 * specified through their position relative to the base icon: corners or
 * center.
 */
public class OverlayIcon implements Icon {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	/**
	 * Place the overlay icon centered on the base icon.
	 */
	public static final Point CENTER = new Point(0, 0);

	/**
	 * Place the overlay icon on the upper left corner of the base icon.
	 */
	public static final Point UPPER_LEFT = new Point(1, 1);

	/**
	 * Place the overlay icon on the upper right corner of the base icon.
	 */
	public static final Point UPPER_RIGHT = new Point(-1, 1);

	/**
	 * Place the overlay icon on the bottom left corner of the base icon.
	 */
	public static final Point BOTTOM_LEFT = new Point(1, -1);

	/**
	 * Place the overlay icon on the bottom right corner of the base icon.
	 */
	public static final Point BOTTOM_RIGHT = new Point(-1, -1);

	private final Icon _icon;

	private final List<Icon> _icons;
	private final List<Point> _points;

	/**
	 * Creates a default icon overlay using a base icon specified.
	 * 
	 * @param icon the base icon used for painting.
	 */
	public OverlayIcon(Icon icon) {
		_icon = icon;
		// Parallel lists: _points.get(i) is the position of _icons.get(i). Both change together
		// under the lock on this.
		_icons = new ArrayList<Icon>(4);
		_points = new ArrayList<Point>(4);
	}


	/**
	 * Removes all the icons. This only leaves the base icon if any.
	 */
	public void removeIcons() {
		// Shares the lock with addIcon and paintIcon, so painting never sees lists of different
		// lengths.
		synchronized (this) {
			_icons.clear();
			_points.clear();
		}
	}

	/**
	 * Adds a new overlay icon.
	 * 
	 * @param icon   the new icon to add as overlay.
	 * @param point  the position of the overlay icon relative to the base
	 *               one. If the value is 0 then <code>baseWidth / 2
	 *               - overlayWidth / 2 - 1</code> is used for the "x" direction.
	 *               If the value is negative the position is counted from the
	 *               last coordinate of the base icon (basically
	 *               <code>x = baseWidth - overlayWidth + value + 1</code>).
	 *               Otherwise <code>x - 1</code> is used directly as an X
	 *               coordinate.
	 */
	public void addIcon(Icon icon, Point point) {
		if (icon == null) {
			throw new IllegalArgumentException("icon can't be null");
		}
		synchronized (this) {
			_icons.add(icon);
			// A null point is accepted here but makes paintOverlayIcon throw NullPointerException
			// at paint time.
			_points.add(point);
		}
	}

	/**
	 * Returns the height of the base icon.
	 */
	public int getIconHeight() {
		// With no base icon the size is 0x0, and overlays are still positioned against that zero
		// size.
		return (_icon == null) ? 0 : _icon.getIconHeight();
	}

	/**
	 * Returns the width of the base icon.
	 */
	public int getIconWidth() {
		return (_icon == null) ? 0 : _icon.getIconWidth();
	}

	/**
	 * Paints the base icon and all the overlay icons.
	 * 
	 * @param c The component used to request the drawing.
	 * @param g The graphics object used for drawing.
	 * @param x The absolute X coordinate used by the component to paint it.
	 * @param y The absolute Y coordinate used by the component to paint it.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (_icon != null) {
			_icon.paintIcon(c, g, x, y);
		}
		synchronized (this) {
			int l = _icons.size();
			for (int i = 0; i < l; i++) {
				Icon p = _icons.get(i);
				Point point = _points.get(i);
				paintOverlayIcon(c, g, x, y, p, point);
			}
		}
	}

	protected void paintOverlayIcon(Component c, Graphics g, int x, int y,
			Icon p, Point point) {
		// transform returns an offset from x and y, not an absolute coordinate.
		int dx = transform(x, getIconWidth(), point.x, p.getIconWidth());
		int dy = transform(y, getIconHeight(), point.y, p.getIconHeight());
		p.paintIcon(c, g, x + dx, y + dy);
	}

	/**
	 * Worked example with base size 16 and overlay size 8: dc 1 gives 0, flush with the start
	 * edge. dc -1 gives 16 - 8 - 1 + 1 = 8, flush with the end edge. dc 0 gives 16/2 - 8/2 = 4,
	 * then 3.
	 */
	private int transform(int c, int size, int dc, int dsize) {
		// center
		if (dc == 0) {
			dc = size / 2 - dsize / 2;
		}
		if (dc < 0) {
			dc = size - dsize + dc + 1;
		} else {
			dc--;
		}
		return dc;
	}
}
