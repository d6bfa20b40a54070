package ilog.odm.studio.swing.focus.policy;

import java.awt.Component;
import java.util.List;

/**
 * Focus traversal interface describing the focus component to register when entering in such a root component.
 */
public interface IloFocusTraversal {
	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Get the list of focusable components.
	 * 
	 * @param list
	 *            The list to fill
	 * @param parent
	 *            The component to start.
	 * @return true if the components in the parent hierarchy must be called.
	 */
	public boolean getFocusComponents(final List<Component> list, Component parent);
}
