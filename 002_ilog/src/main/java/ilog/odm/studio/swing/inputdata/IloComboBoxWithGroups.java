package ilog.odm.studio.swing.inputdata;

import java.awt.Color;
import java.awt.Component;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * A combo box of values in groups, one group after the other, a line separating each group from
 * the one before.
 */
public class IloComboBoxWithGroups extends JComboBox {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	public IloComboBoxWithGroups(Vector[] groups) {
		final Set<Object> groupStarts = new HashSet<Object>();
		for (int g = 0; g < groups.length; g++) {
			for (int i = 0; i < groups[g].size(); i++) {
				Object item = groups[g].get(i);
				if (g > 0 && i == 0) {
					groupStarts.add(item);
				}
				addItem(item);
			}
		}
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JComponent c = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				c.setBorder(index >= 0 && groupStarts.contains(value)
						? BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY)
						: BorderFactory.createEmptyBorder(1, 0, 0, 0));
				return c;
			}
		});
	}
}
