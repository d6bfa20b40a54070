package ilog.odm.studio.docview.appframefixes;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * A menu item that ignores requests to change its enabled state.
 */
public class IloMenuItem
		extends
		JMenuItem {
	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE =
			"Copyright IBM Corporation 2005,2012";

	/**
	 * Constructs a menu item based on an action.
	 * 
	 * @param a
	 *            the action.
	 */
	public IloMenuItem(Action a) {
		super(a);
	}

	private static final long serialVersionUID = 1042525831375243785L;

	/**
	 * This override also runs from the superclass constructor and on action changes, so the item
	 * stays enabled whatever the action's state.
	 */
	@Override
	public void setEnabled(boolean b) {
		// Ignored: the item keeps its enabled state.
	}
}
