/*
 * Wraps another selection description and pairs it with a filter manager, taking the wrapped
 * selection's view id as its own. Show-state changes are passed on to the wrapped selection so
 * both stay in step. The text form lists the show flag, the filter and the wrapped selection.
 */
package ilog.odm.studio.filter.adapter;

import ilog.odm.filtering.IloFilterManager;
import ilog.odm.studio.views.IloSelectionDescription;

/**
 * An implementation of a selection description for a filtered table.
 */
public class IloFilterSelectionDescription extends IloSelectionDescription {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
	private final IloFilterManager _filter;
	/**
	 * This field is not final, so setSelection can replace it. setToShow forwards to whichever
	 * selection is current when it is called, so this field must not be null at that point.
	 */
	private IloSelectionDescription _selection;
	private static final long serialVersionUID = 1L;

	public IloFilterSelectionDescription(IloSelectionDescription selection,
			IloFilterManager filter) {
		super(selection.getViewId());
		_selection = selection;
		_filter = filter;
	}

	public IloFilterManager getFilter() {
		return _filter;
	}

	/**
	 * @return Returns the selection.
	 */
	public IloSelectionDescription getSelection() {
		return _selection;
	}

	/**
	 * @param selection
	 *            The selection to set.
	 */
	public void setSelection(IloSelectionDescription selection) {
		_selection = selection;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odm.studio.views.IloSelectionDescription#setToShow(boolean)
	 */
	@Override
	public void setToShow(boolean toShow) {
		super.setToShow(toShow);
		_selection.setToShow(toShow);
	}

	@Override
	public String toString() {
		String text = super.toString();
		return text + "[toShow=" + isToShow() + ", filter=" + _filter+ ", selection=" + _selection + "]";
 	}

}
