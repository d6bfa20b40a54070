package ilog.odm.studio.views;

import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**Creates popup menus and toolbars for the table views.
 * 
 * The menu factory may specify for each view type both a popup menu and a toolbar.
 * It depends on the type of creation method which one of the two items is used.
 * To instantiate both a popup menu and a toolbar, specify the same identifier in both methods.
 * 
 * A return value of <code>null</code> from method of this interface means no popup menu or no toolbar.
 * A return value <em>MUST</em> be identical for the entire life of the application, except during 
 * the creation of the menu or toolbar (creation may be simplified to an item legal for all tables).
 */


public interface IloMenuFactory  {

	/**
	 * Results must stay stable for a given id, because IloHookedScenarioView caches the view popup
	 * and builds it only once. A null result means that view gets no popup menu or toolbar.
	 */
	String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Creates a popup menu.
	 * @param menuId Identifier of the menu.
	 * Typically, all views applying to a given table root have the same popup menu, and
	 * therefore the menu may be identified by the table root (e.g. "Config", "Dispatch"). 
	 * @return A newly produced menu, <code>null</code> if no menu should be created. 
	 */
	JPopupMenu makePopupMenu(String menuId);

	/**
	 * Creates a toolbar.
	 * @param menuId Identifier of the menu.
	 * Typically, all views applying to a given table root have the same popup menu, and
	 * therefore the menu may be identified by the table root (e.g. "Config", "Dispatch"). 
	 * @return A newly produced toolbar bar, <code>null</code> if no toolbar should be created. 
	 */
	JToolBar makeToolbar(String menuId);
}
