package ilog.odm.studio.filter;

import ilog.odm.filtering.IloFilterManager;
import ilog.odm.filtering.model.IloFilter;

/**
 * The interface used to communicate between the filter dialog and the filter
 * editor panels.
 * 
 */
public interface IloFilterController {

	/**
	 * Returns the filter manager for this controller.
	 * 
	 * @return the filter manager for this controller
	 */
	IloFilterManager getFilterManager();

	/**
	 * Notifies the Filter dialog that the filter has changed.
	 * 
	 * @param filter The new filter at the root of the filter tree.
	 * @param immediate Indicates if the filter should be applied
	 * immediately. Applying the filter might imply refreshing a
	 * data source.
	 */
	void fireFilterChanged(IloFilter filter, boolean immediate);

	/**
	 * Fires an apply filter event.
	 */
	void fireApplyFilter();
}
