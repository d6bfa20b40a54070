package ilog.odm.studio.swing.util.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;

/**
 * Two columns of rows: components added with "Label" go to the left column, those added with
 * "Field" to the right one, which takes the width left; each label starts a row.
 */
public class LabeledPairLayout implements LayoutManager2 {
	public static final String LABEL = "Label";
	public static final String FIELD = "Field";
	private static final int GAP = 4;

	private final List<Component> _labels = new ArrayList<Component>();
	private final List<Component> _fields = new ArrayList<Component>();

	public void addLayoutComponent(Component comp, Object constraints) {
		if (LABEL.equals(constraints)) {
			_labels.add(comp);
		} else {
			_fields.add(comp);
		}
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	public void removeLayoutComponent(Component comp) {
		_labels.remove(comp);
		_fields.remove(comp);
	}

	private int labelWidth() {
		int w = 0;
		for (Component c : _labels) {
			w = Math.max(w, c.getPreferredSize().width);
		}
		return w;
	}

	private int rowHeight(int i) {
		int h = 0;
		if (i < _labels.size()) {
			h = _labels.get(i).getPreferredSize().height;
		}
		if (i < _fields.size()) {
			h = Math.max(h, _fields.get(i).getPreferredSize().height);
		}
		return h;
	}

	public Dimension preferredLayoutSize(Container parent) {
		int fieldWidth = 0, height = 0, rows = Math.max(_labels.size(), _fields.size());
		for (Component c : _fields) {
			fieldWidth = Math.max(fieldWidth, c.getPreferredSize().width);
		}
		for (int i = 0; i < rows; i++) {
			height += rowHeight(i) + (i > 0 ? GAP : 0);
		}
		Insets in = parent.getInsets();
		return new Dimension(labelWidth() + GAP + fieldWidth + in.left + in.right, height + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int lw = labelWidth(), y = in.top;
		int fw = parent.getWidth() - in.left - in.right - lw - GAP;
		for (int i = 0; i < Math.max(_labels.size(), _fields.size()); i++) {
			int h = rowHeight(i);
			if (i < _labels.size()) {
				_labels.get(i).setBounds(in.left, y, lw, h);
			}
			if (i < _fields.size()) {
				_fields.get(i).setBounds(in.left + lw + GAP, y, fw, h);
			}
			y += h + GAP;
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
