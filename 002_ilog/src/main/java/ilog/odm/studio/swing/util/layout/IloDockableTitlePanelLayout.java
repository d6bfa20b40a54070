package ilog.odm.studio.swing.util.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * The title bar of a dockable pane: its first component (the title) takes the width that the
 * others (its buttons, at the trailing side, in order) leave.
 */
public class IloDockableTitlePanelLayout implements LayoutManager {
	private static final int GAP = 2;
	private final Container _titlePane;

	public IloDockableTitlePanelLayout(Container titlePane) {
		_titlePane = titlePane;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		int w = 0, h = 0;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				w += d.width + GAP;
				h = Math.max(h, d.height);
			}
		}
		Insets in = parent.getInsets();
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		Component[] cs = parent.getComponents();
		int h = parent.getHeight() - in.top - in.bottom;
		int right = parent.getWidth() - in.right;
		for (int i = cs.length - 1; i >= 1; i--) {
			if (cs[i].isVisible()) {
				Dimension d = cs[i].getPreferredSize();
				right -= d.width;
				cs[i].setBounds(right, in.top + (h - d.height) / 2, d.width, d.height);
				right -= GAP;
			}
		}
		if (cs.length > 0) {
			cs[0].setBounds(in.left, in.top, Math.max(0, right - in.left), h);
		}
	}
}
