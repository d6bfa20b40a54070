/*
 * Collects the keyboard-focus stops of a collapsible pane into a caller-supplied list: the pane
 * itself and, when it is expanded, its enabled input controls, found with a component visitor.
 */
package ilog.odm.studio.swing.focus.policy;

import com.jidesoft.pane.CollapsiblePane;

import ilog.ui.utils.IloSwingHelper;

import java.awt.Component;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Focus policy of a collapsible pane
 */
public class IloCollapsiblePanePolicy implements IloFocusTraversal {
	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Only handles CollapsiblePane roots and returns false in every case, so the caller never
	 * receives a request to continue with the children.
	 */
	public boolean getFocusComponents(final List<Component> list, Component root) {
		if (root instanceof CollapsiblePane) {
			list.add(root);
			CollapsiblePane cpane = (CollapsiblePane) root;
			// A collapsed pane contributes only its own entry, which keeps hidden controls out of
			// the list.
			if (!cpane.isExpanded()) {
				return false; // the other components of this pane are not get
							// the focus.
			}
			// The visitor adds each enabled control it matches and returns false for it. For any
			// other component it returns true.
			IloSwingHelper.visit(root, new IloSwingHelper.ComponentVisitor<Component>() {

				public boolean visit(Component component) {
					if (component instanceof JRadioButton) {
						if (component.isEnabled()) {
							list.add(component);
						}
						return false;
					} else if (component instanceof JComboBox) {
						if (component.isEnabled()) {
							list.add(component);
						}
						return false;
					} else if (component instanceof JTextField) {
						if (component.isEnabled()) {
							list.add(component);
						}
						return false;
					} else if (component instanceof JCheckBox) {
						if (component.isEnabled()) {
							list.add(component);
						}
						return false;
					} else if (component instanceof JButton) {
						// Buttons must also be focusable. Arrow buttons and buttons of anonymous
						// or local classes are skipped; getCanonicalName returns null for those
						// classes.
						if (component.isEnabled() && component.isFocusable()
								&& !(component instanceof BasicArrowButton) && component.getClass().getCanonicalName() != null) {
							list.add(component);
						}
						return false;
					}
					return true;
				}
			});
			return false; // the other components for this pane were stored
		}
		return false; // not a collapsible pane
	}

}
