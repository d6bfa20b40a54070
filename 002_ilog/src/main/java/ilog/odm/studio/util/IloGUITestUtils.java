package ilog.odm.studio.util;

import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Test names live in a client property or action value, apart from windows, which use
 * Component.setName.
 */
public class IloGUITestUtils {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Property to be used in automated tests
	 */
	private static final String NAME_FOR_TEST_PROPERTY = "NAME_FOR_TEST";

	private IloGUITestUtils() {
	}

	/**
	 * Set an explicit name for a swing component for automated testing purpose.
	 * For example, the name of a JTabbedPane's tabs can not always be
	 * automatically deduced. This is for all non window components.
	 * @param c
	 * @param name
	 */
	public static void setNameForTest(JComponent c, String name) {
		c.putClientProperty(NAME_FOR_TEST_PROPERTY, name);
	}

	/**
	 * Set an explicit name for a swing component for automated testing purpose.
	 * This is for top level window components.
	 * @param c
	 * @param name
	 */
	public static void setNameForTest(Window c, String name) {
		c.setName(name);
	}

	/**
	 * Set an explicit name for a swing component for automated testing purpose.
	 * This is for action components (JMenuItem, JButton, etc.).
	 * @param c
	 * @param name
	 */
	public static void setNameForTest(Action c, String name) {
		c.putValue(NAME_FOR_TEST_PROPERTY, name);
	}

	/**
	 * Get the test name for a component.
	 * @param c
	 * @return the test name for the specified component.
	 */
	public static String getNameForTest(Component c) {
		if (c instanceof Window) {
			return ((Window) c).getName();
		}
		// Buttons try their own test name first, then their action's test name, then the action's
		// display NAME.
		if (c instanceof AbstractButton) {
			String name = (String) ((AbstractButton) c)
					.getClientProperty(NAME_FOR_TEST_PROPERTY);
			if (name != null) {
				return name;
			}
			Action action = ((AbstractButton) c).getAction();
			if (action != null && action.getValue(NAME_FOR_TEST_PROPERTY) != null) {
				return (String) action.getValue(NAME_FOR_TEST_PROPERTY);
			}
			if (action != null && action.getValue(Action.NAME) != null) {
				return (String) action.getValue(Action.NAME);
			}
		}
		// For a button with none of these set, this reads the same property again and yields null.
		if (c instanceof JComponent) {
			return (String) ((JComponent) c)
					.getClientProperty(NAME_FOR_TEST_PROPERTY);
		}
		// Components that are neither windows nor Swing components have no test name.
		return null;
	}

}
