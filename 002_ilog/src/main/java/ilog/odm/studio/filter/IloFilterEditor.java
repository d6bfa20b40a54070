package ilog.odm.studio.filter;

import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.model.IloFilter;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.filter.IloFilterDescription;

import javax.swing.JComponent;

/**
 * Interface to implement for editors for a package of filters for the
 * IloFilterFrame.
 * 
 */
public interface IloFilterEditor {

	/**
	 * Called by the filter frame containing the filters.
	 * 
	 * @param filterDescription The description of the filters displayed by
	 * the editor.
	 * @param filterableModel The filterable data model.
	 * @param filterController The filter controller that communicates as
	 * necessary with the filter frame.
	 * @param application takes care of a livecycle and displays filter view
	 * @return the panel that displays the filters
	 */
	JComponent makePanel(IloFilterDescription filterDescription, IloFilterableModel filterableModel, 
			IloFilterController filterController, IloODMApplication application);

	/**
	 * Called by the filter frame after makePanel to obtain the filter for the 
	 * current filter description.
	 * 
	 * @return the filter for the current filter description.
	 */
	IloFilter getFilter();

	/**
	 * Sets the filter that this editor handles.
	 * In particular, the GUI should be updated in case
	 * this filter was not the previous filter active.
	 * 
	 * @param filter set the filter and show it.
	 */
	void setFilter(IloFilter filter);

	/**
	 * Tests whether this editor can edit the filter, either because the filter
	 * was created as a result of the use of this editor, or because it can be
	 * reconstructed.
	 * 
	 * @param filter The filter to test.
	 * @return true if <code>filter</code> is a filter which can be edited by
	 * this editor.
	 */
	boolean isFilterEditable(IloFilter filter);

	/**
	 * @see javax.swing.JComponent#isShowing
	 * @return true if the filter editor is active, that is, whether it is the
	 * currently visible component.
	 */
	boolean isActive();

	/**
	 * Sets the active flag of this editor. 
	 * The method is called by the filter frame.
	 * 
	 * @param isActive the active flag of this editor
	 */
	void setActive(boolean isActive);

	/**
	 * Gives a chance to the filter editor to make the necessary updates from
	 * the fields in the main editor panel.
	 * 
	 * @param immediate Indicates if the filter should be applied
	 * immediately. Applying the filter might imply refreshing a
	 * data source.
	 */
	void update(boolean immediate);
}
