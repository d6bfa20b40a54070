package ilog.odm.studio.views;

import ilog.odm.datasvc.IloDataLocation;

/**
 * Interface specific to views displaying a data element.
 * <p>
 * This interface can be used to open the view associated to a given data
 * location. Instances of IloEditFactory are encouraged to implement this
 * interface to be able to receive the <b>open-data-location</b> messages.
 * </p>
 * <p>
 * IloTableCellViewer instances are encouraged to implement this interface as
 * well. Instances of IloTableCellViewer implementing this interface can use the
 * <strong>Open in...</strong> tool from the contextual menu, thus giving a
 * method to cross-view navigation.
 * </p>
 */
public interface IloDataLocationDisplayer {

	/**
	 * Displays a data location.
	 */
	void showDataLocation(IloDataLocation dl);

	/**
	 * Returns the preferred view to display a location.
	 */
	String getPreferredViewDisplayName(IloDataLocation dl);

	/**
	 * Implicitly public, static and final, like every interface field, so every implementer
	 * inherits it as a constant.
	 */
	final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
}
