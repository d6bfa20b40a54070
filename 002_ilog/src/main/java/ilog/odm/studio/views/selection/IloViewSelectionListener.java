package ilog.odm.studio.views.selection;

import java.util.EventListener;

/**
 * Listener interface to be notified when a view selection has changed.
 * 
 * @see IloViewSelection
 * @see IloViewSelectionEvent
 * @see IloViewSelectionProvider
 */
public 
interface IloViewSelectionListener extends EventListener {

	/**
	 * Method called when selection is changed by providers.
	 * @param event Contains the new selection.
	 * @see IloViewSelectionEvent
	 */
	void selectionChanged(IloViewSelectionEvent event);
}
