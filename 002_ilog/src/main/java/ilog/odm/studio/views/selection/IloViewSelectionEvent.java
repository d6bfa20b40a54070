package ilog.odm.studio.views.selection;

import java.util.EventObject;

/**
 * Event object describing changes in the selection in {@link IloViewSelectionProvider}s.
 * 
 * @see IloViewSelection
 * @see IloViewSelectionListener
 */
public 
class IloViewSelectionEvent extends EventObject {

	private static final long serialVersionUID = 4593039740054593364L;
	
	protected IloViewSelection _selection;

	/**
	 * Creates a new <code>IloViewSelectionEvent</code>, given the selection provider and the selection.
	 * @param provider The change source.
	 * @param selection The selection.
	 * @exception IllegalArgumentException if <code>source</code> is null
	 */	
	public IloViewSelectionEvent(IloViewSelectionProvider provider,
								 IloViewSelection selection) {
		// EventObject rejects a null source with IllegalArgumentException, so a provider is
		// required.
		super(provider);
		_selection = selection;
	}
	
	/**
	 * Returns the selection provider, which is the <code>source</code>.
	 * @return IloViewSelectionProvider
	 */
	public IloViewSelectionProvider getSelectionProvider() {
		// The cast holds because the constructor only takes a provider as the source.
		return (IloViewSelectionProvider) source;
	}
	
	/**
	 * Returns the new selection.
	 * @return IloViewSelection
	 */
	public IloViewSelection getSelection() {
		// Returned as given; this may be null if the event was built with a null selection.
		return _selection;
	}
	
	/**
	 * Returns a string representation of this event.
	 * @return String
	 */
	@Override
	public String toString() {
		return getClass().getName() + "["
		  + "source=" + source
		  + ", selection=" + _selection
		  + "]";
	}
}
