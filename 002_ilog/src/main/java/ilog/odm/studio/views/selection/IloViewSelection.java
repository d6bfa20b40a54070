package ilog.odm.studio.views.selection;

import ilog.odm.datasvc.IloDataLocation;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

/**
 * Common interface for any selection in a view of the IDE.
 * 
 * @see IloViewSelectionEvent
 * @see IloViewSelectionListener
 * @see IloViewSelectionProvider
 */
public 
interface IloViewSelection {

	/**
	 * Data flavor for selection's transfer.
	 */
	public static final DataFlavor DATA_FLAVOR =
		new DataFlavor(IloViewSelection.class,
				"ilog.odm.studio.views.selection.IloViewSelection");

	/**
	 * <code>true</code> if selection is empty.
	 * @return boolean
	 */
	boolean isEmpty();
	
	/**
	 * Gets the size of the selected set.
	 * @return int
	 */
	int size();
	
	/**
	 * Gets the selected data location set.
	 * @return List
	 */
	List<IloDataLocation> getDataLocations();
}
