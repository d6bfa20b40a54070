package ilog.odm.studio.swing.util.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * The buttons of a dialog, all as wide as the widest, at the trailing side, separated by a gap.
 */
public class IloButtonAreaLayout implements LayoutManager {
	private final int _gap;

	public IloButtonAreaLayout(int gap) {
		_gap = gap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	private Dimension cell(Container parent) {
		int w = 0, h = 0;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				w = Math.max(w, d.width);
				h = Math.max(h, d.height);
			}
		}
		return new Dimension(w, h);
	}

	private int count(Container parent) {
		int n = 0;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				n++;
			}
		}
		return n;
	}

	public Dimension preferredLayoutSize(Container parent) {
		Dimension cell = cell(parent);
		int n = count(parent);
		Insets in = parent.getInsets();
		return new Dimension(n * cell.width + Math.max(0, n - 1) * _gap + in.left + in.right, cell.height + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Dimension cell = cell(parent);
		Insets in = parent.getInsets();
		boolean ltr = parent.getComponentOrientation().isLeftToRight();
		int n = count(parent);
		int x = ltr ? parent.getWidth() - in.right - (n * cell.width + Math.max(0, n - 1) * _gap) : in.left;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				c.setBounds(x, in.top, cell.width, cell.height);
				x += cell.width + _gap;
			}
		}
	}
}
