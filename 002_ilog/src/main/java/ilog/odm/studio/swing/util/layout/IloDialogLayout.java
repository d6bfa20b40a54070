package ilog.odm.studio.swing.util.layout;

import java.awt.FlowLayout;

/**
 * The components of a dialog's line, from the leading side, at their preferred sizes.
 */
public class IloDialogLayout extends FlowLayout {
	private static final long serialVersionUID = 1L;

	public IloDialogLayout() {
		super(FlowLayout.LEADING, 6, 2);
	}
}
