/*
 * Lays out a container's visible children in a single row or column at their preferred sizes,
 * separated by a fixed gap. preferredLayoutSize adds up sizes along the stacking axis, plus gaps,
 * and takes the largest size across it; minimumLayoutSize returns the same value. In a row,
 * layoutContainer can widen every child to the widest one, then packs the row from the leading
 * edge or the trailing edge, or centres it, and places each child vertically by its button or
 * label alignment. In a column, each child fills the inner width. getComponentSize and
 * updateComponentSizes are hooks that subclasses can override.
 */
package ilog.odm.studio.swing.util.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A Stack layout manager, suitable for stacked panels in horizontal or vertical
 * order. These panels are placed in 1 stack laid out vertically or horizontally
 * depending on the orientation value.
 */
public class IloStackLayout implements LayoutManager {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private int gap;

	private boolean horizontal;

	private int orientation;

	/**
	 * Holds the last string passed to setOrientation; it stays null when only a constructor set
	 * the orientation, so getOrientation then returns null.
	 */
	private String orientationAsString;

	/**
	 * Every constructor overwrites this value: the no-argument and gap-only constructors pass
	 * false, and the orientation-and-gap constructor passes true.
	 */
	private boolean allComponentSameSize = false;

	public enum SizeMode {
		PREFERRED, MINIMUM, MAXIMUM, LAYOUT
	};

	public IloStackLayout() {
		this(SwingConstants.VERTICAL, 0, false);
	}

	public IloStackLayout(int gap) {
		this(SwingConstants.VERTICAL, gap, false);
	}

	public IloStackLayout(int orientation, int gap) {
		this(orientation, gap, true);
	}

	public IloStackLayout(int orientation, int gap, boolean allComponentSameSize) {
		this.gap = gap;
		this.orientation = orientation;
		// Any value other than VERTICAL, including HORIZONTAL, LEADING, TRAILING and CENTER, lays
		// the children out in a row.
		horizontal = orientation != SwingConstants.VERTICAL;
		this.allComponentSameSize = allComponentSameSize;
	}

	public int getGap() {
		return gap;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	public String getOrientation() {
		return orientationAsString;
	}

	/**
	 * Matching ignores case; an unrecognised string is still stored for getOrientation but leaves
	 * orientation and horizontal unchanged.
	 */
	public void setOrientation(String orientation) {
		orientationAsString = orientation;
		if ("TRAILING".equalsIgnoreCase(orientation)) {
			this.orientation = SwingConstants.TRAILING;
			horizontal = true;
		} else if ("LEADING".equalsIgnoreCase(orientation)) {
			this.orientation = SwingConstants.LEADING;
			horizontal = true;
		} else if ("CENTER".equalsIgnoreCase(orientation)) {
			this.orientation = SwingConstants.CENTER;
			horizontal = true;
		} else if ("VERTICAL".equalsIgnoreCase(orientation)) {
			this.orientation = SwingConstants.VERTICAL;
			horizontal = false;
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int x = insets.left;
		int y = insets.top;
		int w = parent.getSize().width - x - insets.right;
		int h = parent.getHeight() - insets.top - insets.bottom;

		// A zero or negative inner width skips layout entirely, so the children keep their
		// previous bounds.
		if (w <= 0)
			return;

		if (horizontal) {
			int maxWidth = 0;
			// Indexed like the children; entries for hidden children stay null, and the later
			// loops use that null to skip them.
			Dimension[] sizes = new Dimension[parent.getComponentCount()];
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component comp = parent.getComponent(i);
				if (comp.isVisible()) {
					Dimension d = getComponentSize(comp, SizeMode.PREFERRED);
					sizes[i] = d;
					maxWidth = Math.max(d.width, maxWidth);
				}
			}
			// Widens every visible entry to the widest one, e.g. widths 40 and 70 both become 70.
			if (allComponentSameSize) {
				for (Dimension size : sizes) {
					if (size != null)
						size.width = maxWidth;
				}
			}
			// Runs after the widening, so a subclass sees the final sizes and can change the
			// Dimension objects in place before placement.
			updateComponentSizes(parent, sizes);

			boolean leftToRight = parent.getComponentOrientation().isLeftToRight();
			// TRAILING flips the container's direction, so in a left-to-right container the row is
			// packed against the right edge.
			if (orientation == SwingConstants.TRAILING)
				leftToRight = !leftToRight;

			if (orientation == SwingConstants.CENTER) {
				int subWidth = 0;
				boolean first = true;
				for (Dimension d : sizes) {
					if (d != null) {
						subWidth += d.width;
						if (first)
							first = false;
						else
							subWidth += gap;
					}
				}
				// With an inner width of 200, children 40 and 70 wide and a gap of 10, subWidth is
				// 120 and the row starts 40 pixels in; a row wider than w gets a negative offset
				// and overflows both sides equally.
				x += (w - subWidth) / 2;
				for (int i = 0; i < parent.getComponentCount(); i++) {
					if (sizes[i] != null) {
						Component comp = parent.getComponent(i);
						comp.setBounds(x, getVerticalPosition(comp, y, h, sizes[i].height), sizes[i].width,
								sizes[i].height);
						x += sizes[i].width + gap;
					}
				}
			} else if (leftToRight) {
				for (int i = 0; i < parent.getComponentCount(); i++) {
					Component comp = parent.getComponent(i);
					if (comp.isVisible()) {
						Dimension d = sizes[i];
						comp.setBounds(x, getVerticalPosition(comp, y, h, d.height), d.width, d.height);
						x += d.width + gap;
					}
				}
			} else {
				// Starts at the right inner edge and walks the children backwards, so the last
				// child sits rightmost and the order still reads left to right.
				x = w + insets.left;
				for (int i = parent.getComponentCount() - 1; i >= 0; i--) {
					Component comp = parent.getComponent(i);
					if (comp.isVisible()) {
						Dimension d = sizes[i];
						x -= d.width;
						comp.setBounds(x, getVerticalPosition(comp, y, h, d.height), d.width, d.height);
						x -= gap;
					}
				}
			}
		} else
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component comp = parent.getComponent(i);
				if (comp.isVisible()) {
					Dimension d = getComponentSize(comp, SizeMode.PREFERRED);
					// Each child is stretched to the inner width at its preferred height; the
					// parent height is not checked, so children can run past the bottom.
					comp.setBounds(x, y, w, d.height);
					y += d.height + gap;
				}
			}
	}

	protected void updateComponentSizes(Container parent, Dimension[] sizes) {
	}

	/**
	 * Only AbstractButton and JLabel supply an alignment; any other component keeps 0, which is
	 * CENTER, and is centred. With y 5, parent height 30 and component height 20, TOP gives 5,
	 * BOTTOM gives 15 and centre gives 10.
	 */
	protected int getVerticalPosition(Component c, int y, int parentHeight, int componentHeight) {
		int alignment = 0;

		if (c instanceof AbstractButton)
			alignment = ((AbstractButton) c).getVerticalAlignment();
		else if (c instanceof JLabel)
			alignment = ((JLabel) c).getVerticalAlignment();

		switch (alignment) {
		case AbstractButton.TOP:
			return y;
		case AbstractButton.BOTTOM:
			return y + parentHeight - componentHeight;
		case AbstractButton.SOUTH:
		case AbstractButton.CENTER:
		default:
			return y + (parentHeight - componentHeight) / 2;
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		// Reporting the preferred size as the minimum means the container never asks to be smaller
		// than the stack needs.
		return preferredLayoutSize(parent);
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int ncomponents = parent.getComponentCount();
		int w = 0;
		int h = 0;

		if (horizontal) {
			int maxWidth = 0;
			int nComp = 0;
			boolean first = true;
			for (int i = 0; i < ncomponents; i++) {
				Component comp = parent.getComponent(i);
				if (comp.isVisible()) {
					Dimension d = getComponentSize(comp, SizeMode.PREFERRED);
					if (h < d.height) {
						h = d.height;
					}
					if (!allComponentSameSize) {
						w += d.width;
					} else {
						maxWidth = Math.max(maxWidth, d.width);
						nComp++;
					}
					if (!first) {
						w += gap;
					}
					first = false;
				}
			}
			// Matches the widening in layoutContainer: widths 40 and 70 with a gap of 10 give 2 ×
			// 70 + 10 = 150.
			if (allComponentSameSize)
				w += nComp * maxWidth;
		} else {
			boolean first = true;
			for (int i = 0; i < ncomponents; i++) {
				Component comp = parent.getComponent(i);
				if (comp.isVisible()) {
					Dimension d = getComponentSize(comp, SizeMode.PREFERRED);
					if (w < d.width) {
						w = d.width;
					}
					h += d.height;
					if (!first) {
						h += gap;
					}
					first = false;
				}
			}
		}
		return new Dimension(insets.left + insets.right + w, insets.top + insets.bottom + h);
	}

	public boolean isAllComponentSameSize() {
		return allComponentSameSize;
	}

	public void setAllComponentSameSize(boolean allComponentSameSize) {
		this.allComponentSameSize = allComponentSameSize;
	}

	protected Dimension getComponentSize(Component component, SizeMode mode) {
		// Ignores mode and always returns the preferred size; subclasses can override this to
		// honour other modes.
		return component.getPreferredSize();
	}

}
