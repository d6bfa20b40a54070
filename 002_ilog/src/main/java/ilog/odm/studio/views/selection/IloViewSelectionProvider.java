package ilog.odm.studio.views.selection;

/**
 * Provider of a selection in a view of the IDE.
 * <p>
 * A component should invoke {@link #setViewSelection(IloViewSelection)} as soon as its selection changes.
 * Listeners can be notified when the selection of this provider is changed, either internally or by the
 * {@link #setViewSelection(IloViewSelection)} method.
 * 
 * @see IloViewSelection
 * @see IloViewSelectionEvent
 * @see IloViewSelectionListener
 */
public 
interface IloViewSelectionProvider {

	/**
	 * Per the interface contract, listeners are notified whether the selection changes internally
	 * or through setViewSelection.
	 */
	public void addViewSelectionListener(IloViewSelectionListener l);
	
	public void removeViewSelectionListener(IloViewSelectionListener l);
	
	public IloViewSelection getViewSelection();
	
	/**
	 * Components should call this as soon as their own selection changes.
	 */
	public void setViewSelection(IloViewSelection selection);
}
