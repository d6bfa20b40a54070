package ilog.odm.studio.swing.util.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * The dashed border used to convey focus on a graphical element.
 */

public class IloDashedBorder implements Border {
	
	/**
	 * The copyright notice.
	 */

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static final int THICKNESS = 1;

	// The color of the dashed border, or null to keep the current graphics color
	private final Color _color;

	/**
	 * Creates a dashed border that will alter its behavior according to the current look and feel. 
	 */

	public IloDashedBorder() {
		// With no component, no focus listener is added, so the dashes appear or vanish only when
		// something else repaints the component.
		this(null);
	}

	/**
	 * Creates a dashed border that will alter its behavior according to the current look and feel. 
	 * @param component The component that needs to be monitored to display the dashes
	 */

	public IloDashedBorder(JComponent component) {
		// The color is read from the look and feel's "controlText" key once, at construction; if
		// that key yields null, painting keeps the current graphics color.
		this(component, UIManager.getColor("controlText"));
	}

	/**
	 * Creates a dashed border using the specified color. 
	 * @param component The component that needs to be monitored to display the dashes
	 * @param c The color to use
	 */

	public IloDashedBorder(JComponent component, Color c) {
		_color = c;
		if (component != null) {
			// Both focus changes must trigger a repaint, because paintBorder draws the dashes only
			// while the component has focus.
			component.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					((Component) e.getSource()).repaint();
				}

				@Override
				public void focusGained(FocusEvent e) {
					((Component) e.getSource()).repaint();
				}

			});
		}
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (c.hasFocus()) {
			// The previous color is restored afterwards so later painting with this Graphics is
			// unaffected.
			Color oldColor = g.getColor();
			if (_color != null) {
				g.setColor(_color);
			}
			// For a 100x20 area at (0,0), the rectangle is drawn at (1,1) with size 99x19.
			BasicGraphicsUtils.drawDashedRect(g, x + THICKNESS, y + THICKNESS, width - THICKNESS, height - THICKNESS);
			g.setColor(oldColor);
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// One pixel is reserved on every side whether or not the component has focus, so the
		// layout does not shift when focus changes.
		return new Insets(THICKNESS, THICKNESS, THICKNESS, THICKNESS);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	/**
	 * Builds a new dashed border.
	 * 
	 * @param component The component that needs to be monitored to display the dashes 
	 * @return A new border
	 */
	
	public static Border newDashedBorder(JComponent component) {
		// The 2-pixel empty inner border keeps the content clear of the dashes.
		return (BorderFactory.createCompoundBorder(new IloDashedBorder(component), BorderFactory.createEmptyBorder(2,
				2, 2, 2)));
	}

}
