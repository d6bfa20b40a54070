package ilog.odm.studio.swing.util.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * Lays out components in a row (HORIZONTAL) or a column (VERTICAL), separated by a gap, each at its
 * preferred size along the line and filling the other way. A component added with a number as
 * constraint (a percentage) also takes that share of the space left; one added with "*" takes the
 * rest of it, and gives up its own length first when the space is short.
 */
public class IloPercentLayout implements LayoutManager2 {
	private final int _orientation;
	private final int _gap;
	private final Map<Component, Float> _percents = new HashMap<Component, Float>();

	public IloPercentLayout(int orientation, int gap) {
		_orientation = orientation;
		_gap = gap;
	}

	private boolean horizontal() {
		return _orientation == SwingConstants.HORIZONTAL;
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		if (constraints instanceof Number) {
			_percents.put(comp, ((Number) constraints).floatValue());
		} else if ("*".equals(constraints)) {
			_percents.put(comp, FILL);
		}
	}

	/** The share of a component added with "*". */
	private static final Float FILL = Float.valueOf(-1);

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		_percents.remove(comp);
	}

	private Dimension size(Container parent, boolean preferred) {
		int along = 0, across = 0, n = 0;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) {
				continue;
			}
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			along += horizontal() ? d.width : d.height;
			across = Math.max(across, horizontal() ? d.height : d.width);
			n++;
		}
		along += Math.max(0, n - 1) * _gap;
		Insets in = parent.getInsets();
		return horizontal() ? new Dimension(along + in.left + in.right, across + in.top + in.bottom)
				: new Dimension(across + in.left + in.right, along + in.top + in.bottom);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int length = horizontal() ? parent.getWidth() - in.left - in.right : parent.getHeight() - in.top - in.bottom;
		int across = horizontal() ? parent.getHeight() - in.top - in.bottom : parent.getWidth() - in.left - in.right;
		Dimension pref = preferredLayoutSize(parent);
		int extra = length - (horizontal() ? pref.width - in.left - in.right : pref.height - in.top - in.bottom);
		float total = 0;
		int fills = 0;
		for (Component c : parent.getComponents()) {
			if (c.isVisible() && _percents.containsKey(c)) {
				if (FILL.equals(_percents.get(c))) {
					fills++;
				} else {
					total += _percents.get(c);
				}
			}
		}
		// The "*" components share what the percentages leave (all of it when it is short).
		int rest = extra;
		if (extra > 0 && total > 0) {
			rest = fills == 0 ? 0 : extra - (int) (extra * Math.min(total, 100f) / 100f);
		}
		int pos = horizontal() ? in.left : in.top;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) {
				continue;
			}
			Dimension d = c.getPreferredSize();
			int size = horizontal() ? d.width : d.height;
			if (FILL.equals(_percents.get(c))) {
				size = Math.max(0, size + rest / fills);
			} else if (extra > 0 && total > 0 && _percents.containsKey(c)) {
				size += (int) (fills == 0 ? extra * _percents.get(c) / total : extra * _percents.get(c) / 100f);
			}
			if (horizontal()) {
				c.setBounds(pos, in.top, size, across);
			} else {
				c.setBounds(in.left, pos, across, size);
			}
			pos += size + _gap;
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	public void invalidateLayout(Container target) {
	}
}
