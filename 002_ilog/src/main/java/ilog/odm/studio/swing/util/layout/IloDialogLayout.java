package ilog.odm.studio.swing.util.layout;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The form of a dialog: the components in two columns, in the order they are added, a caption
 * (at the trailing side) then its field (taking the width left); a component added with
 * "separator" takes a line of its own, one added with "extensible" the height left.
 */
public class IloDialogLayout extends GridBagLayout {
	private static final long serialVersionUID = 1L;

	private int line;

	private int column;

	@Override
	public void addLayoutComponent(Component component, Object constraints) {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 3, 2, 3);
		if ("separator".equals(constraints)) {
			line += column;
			column = 2;
			c.gridx = 0;
			c.gridwidth = 2;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
		} else {
			c.anchor = column == 0 ? GridBagConstraints.LINE_END : GridBagConstraints.LINE_START;
			if (column == 1) {
				c.fill = GridBagConstraints.HORIZONTAL;
				c.weightx = 1;
			}
			if ("extensible".equals(constraints)) {
				c.fill = GridBagConstraints.BOTH;
				c.weighty = 1;
			}
			c.gridx = column++;
		}
		c.gridy = line;
		if (column == 2) {
			column = 0;
			line++;
		}
		super.addLayoutComponent(component, c);
	}

	@Override
	public void addLayoutComponent(String name, Component component) {
		addLayoutComponent(component, name);
	}
}
