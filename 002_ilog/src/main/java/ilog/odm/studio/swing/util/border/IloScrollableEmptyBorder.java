package ilog.odm.studio.swing.util.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * An empty border that reserves the width of a vertical scrollbar on the right side,
 * unless the component is the view of a JScrollPane whose vertical scrollbar is visible.
 *  
 */

public class IloScrollableEmptyBorder implements Border {
	
	/**
	 * The copyright notice.
	 */
	
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	// The width of a vertical scrollbar
	private int _scrollbarWidth;

	/**
	 * Creates an empty border that accommodates for a vertical scrollbar
	 */

	public IloScrollableEmptyBorder() {
		// Determine the width of a basic scrollbar
		JScrollBar scrollbar = new JScrollBar(JScrollBar.VERTICAL);
		// This is the preferred width of a default vertical scrollbar under the look and feel
		// current at construction; it is later replaced by a measured width.
		_scrollbarWidth = scrollbar.getPreferredSize().width;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Empty border
	}

	@Override
	public Insets getBorderInsets(Component c) {
		/* Find the JScrollPane from the component ancestors and retrieve the
		   JScrollBar it uses. Note that there can be __no__ JScrollPane or the
		   given component might belong to another container (like the palette
		   for instance) which does not have a JScrollPane, or the component
		   is not a view of a JScrollPane
		 */
		JScrollPane scrollpane = ((JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, c));
		// Outside a scroll pane, or when the component is not the pane's direct view, space is
		// always reserved.
		if (scrollpane == null || scrollpane.getViewport().getView() != c) {
			return new Insets(0, 0, 0, _scrollbarWidth);
		}
		JScrollBar scrollbar = scrollpane.getVerticalScrollBar();
		// A scrollbar that is visible but not yet laid out reports zero width; it is treated as
		// hidden so it does not overwrite the stored width with 0.
		if (scrollbar != null && scrollbar.isVisible() && scrollbar.getWidth() > 0) {
			// The scrollbar is visible, accommodation will happen elsewhere,
			// avoid creating wide borders.
			_scrollbarWidth = scrollbar.getWidth();
			// The scroll pane already makes room for the bar; the width stored above is reused
			// once the bar hides.
			return new Insets(0, 0, 0, 0);
		}
		// With the bar hidden, the same space is reserved, so the content width stays the same
		// when the bar appears.
		return new Insets(0, 0, 0, _scrollbarWidth);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}
}
