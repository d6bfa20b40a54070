package ilog.ui;

import ilog.odm.service.IloService;
import ilog.odm.studio.views.IloMenuFactory;

import java.awt.Component;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.w3c.dom.Element;

/**
 * Generic service interface to create UI components provided by different
 * releases of the GUI framework user interface components.
 */
public interface IloComponentService extends IloService, IloMenuFactory {

	/** The copyright notice. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/** Different sizes for the buttons icons. */
	public static enum IconSize {
		/** 16x16 pixel size. */
		SIZE_16x16,
		/** 32x32 pixel size. */
		SIZE_32x32
	}

	/**
	 * Builds a new toolbar.
	 * @param editable true if the toolbar can be edited.
	 * @param iconSize the button icon size.
	 * @return a JComponent built by the implementation.
	 */
	public JComponent createToolBar(boolean editable, IconSize iconSize);

	/**
	 * Tests if a component is a toolbar.
	 * @param c a UI component.
	 * @return true if the component is a toolbar.
	 */
	public boolean isToolBar(Component c);

	/**
	 * Builds a new menuBar.
	 * @return a JComponent built by the implementation.
	 */
	public JComponent createMenuBar();

	/**
	 * Tests if a component is a menubar.
	 * @param c a UI component.
	 * @return true if the component is a menubar.
	 */
	public boolean isMenuBar(Component c);
	
	/**
	 * Tests if a component is a menu.
	 * @param c a UI component.
	 * @return true if the component is a menu.
	 */
	public boolean isMenu(Component c);

	/**
	 * Tests if a component is a separator.
	 * @param c a toolbar or a menu.
	 */
	public boolean isSeparator(Component c);

	/**
	 * Creates the status bar.
	 * @return a JComponent implementing the status bar.
	 */
	public JComponent createStatusBar();

	/**
	 * Creates a menu item.
	 * @param checkable true if the item change appearance when toggled.
	 * @return a new menu item.
	 */
	public AbstractButton createMenuItem(boolean checkable);

	/**
	 * Creates a button used in a toolbar.
	 * @param checkable true if the item change appearance when toggled.
	 * @return a new toolbar button.
	 */
	public AbstractButton createBarButton(boolean checkable);

	/**
	 * Creates a split button.
	 * @param listAction the action listing options.
	 * @return a new split button.
	 */
	public AbstractButton createSplitButton(Action listAction);

	/**
	 * Get the popup menu of a split button.
	 * Returns null if c is not a split button.
	 * @param c A possible split button.
	 * @return The popup menu if c is a split button.
	 */
	public JPopupMenu getSplitButtonPopupMenu(AbstractButton c);

	/**
	 * Creates and registers a popup menu.
	 * @param id the popup menu id.
	 * @param caption is caption of the popup menu.
	 * @return the popup menu.
	 */
	public JPopupMenu createPopupMenu(String id, String caption);

	/**
	 * Get the popup menu based on the id.
	 * @param id the popup menu id.
	 * @return the popup menu.
	 */
	public JPopupMenu getPopupMenu(String id);

	/**
	 * @return The list of popup menus.
	 */
	public Collection<JPopupMenu> getPopupMenus();

	/**
	 * Creates a menu.
	 * @return a new menu.
	 */
	public JMenu createMenu();

	/**
	 * Creates a ComboBox.
	 * @return a new ComboBox.
	 */
	public JComboBox createComboBox();

	/**
	 * Creates a Label.
	 * @return a new Label.
	 */
	public JLabel createLabel(String text);

	/**
	 * Creates a TextField.
	 * @return a new TextField.
	 */
	public JTextField createTextField();


	/**
	 * Adds a separator to a toolbar or a submenu.
	 * @param container the toolbar or popup menu.
	 * @param index the position in the toolbar or the menu items list.
	 * will be inserted at the end of the toolbar when position is -1.
	 * @result the separator or null if the container doesn't support separators.
	 */
	public JComponent addSeparator(JComponent container, int index);

	/**
	 * Adds a button to a toolbar.
	 * @param bar the toolbar or menu.
	 * @param action the action.
	 * @param index an optional position, -1 to append.
	 * @return the corresponding toolbar button.
	 */
	public AbstractButton addAction(JComponent bar, Action action, int index);

	/**
	 * Sets the icon size used by buttons.
	 * The hideText parameter specifies if the button text should be hidden.
	 */
	public void setBarIconSize(JComponent bar, IconSize iconSize, boolean hideText);


	/**
	 * Extends the menu described in the <menuBar> XML element
	 * to the specified JComponent.
	 * @param menuBar the JComponent to populate with menu componentss
	 * @param menuBarElement an 'menuBar' XML element.
	 */
	public void readMenuBar(JComponent menuBar, Element menuBarElement, ClassLoader classLoader, ResourceBundle resourceBundle);

	/**
	 * Populates the <code>bar</code> parameter with the toolbar
	 * described in the <toolBar> XML element.
	 * @param bar the toolbar to populate with actions.
	 * @param toolBarElement an 'toolBar' XML element.
	 */
	public void readToolBar(JComponent bar, Element toolBarElement, ClassLoader classLoader, ResourceBundle resourceBundle);
}
