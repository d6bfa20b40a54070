/*
 * Paints a one-pixel line in a single color along any chosen mix of a component's four edges,
 * while the insets it reports are kept apart from that choice and are set only by the constructor
 * default or setInsets.
 */
package ilog.ui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A Border that allows to pick which side has a border.
 */
public class ConfigurableBorder implements Border {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	private final Color _color;
	private final boolean _top;
	private final boolean _left;
	private final boolean _bottom;
	private final boolean _right;
	/**
	 * Not final because setInsets replaces it; getBorderInsets hands back this same object on
	 * every call.
	 */
	private Insets _insets;

	public ConfigurableBorder(Color color, boolean top, boolean left,
			boolean bottom, boolean right) {
		_color = color;
		_top = top;
		_left = left;
		_bottom = bottom;
		_right = right;
		// The default reserves one pixel on the left and right only, whatever sides are enabled,
		// so a top or bottom line paints over the component's own area unless setInsets widens
		// those sides.
		_insets = new Insets(0, 1, 0, 1);
	}
	
	public Color getColor() {
		return _color;
	}

	public void setInsets(Insets insets) {
		_insets = insets;
	}
	
	public Insets getBorderInsets(Component c) {
		return _insets;
	}

	public boolean isBorderOpaque() {
		return true;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		g.setColor(_color);
		if (_top) {
			// Ends use width - 1 and height - 1 because drawLine includes both end pixels; for a
			// 10x4 area at (0,0) the bottom line runs from (0,3) to (9,3).
			g.drawLine(x, y, x + width - 1, y);
		}
		if (_left) {
			g.drawLine(x, y, x, y + height - 1);
		}
		if (_bottom) {
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		}
		if (_right) {
			g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
		}
	}
}
