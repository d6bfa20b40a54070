package ilog.odm.studio.filter.adapter;

import ilog.odm.filtering.IloFilterManager;
import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.odm.studio.swing.edits.IloTableAreaSelection;
import ilog.odm.studio.swing.edits.IloTableSelectionFactory;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.common.IloSortedTableAreaSelection;
import ilog.odm.viewconfig.IloRowIndexedMapping;

/**
 * A factory for selections description for a filtered table.
 */
public class IloFilterSelectionFactory implements IloTableSelectionFactory {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
	private final IloFilteredTableModel _model;

	public IloFilterSelectionFactory(IloFilteredTableModel model) {
		_model = model;
	}

	/**
	 * Makes a new filtered selection.
	 * 
	 * @param viewId
	 *            The view identifier.
	 * @param minCol
	 *            The first column.
	 * @param unfilteredRow
	 *            The unfiltered row.
	 * @param maxCol
	 *            The last column.
	 * @param mapping
	 *            The original mapping.
	 * @return A selection description.
	 */
	public IloSelectionDescription makeSelection(String viewId, int minCol,
			int unfilteredRow, int maxCol, IloRowIndexedMapping mapping) {
		// Takes a clone rather than the model's live filter object, so the selection holds its own
		// filter manager separate from the one the model listens to.
		IloFilterManager filter = _model.getFilter().clone();
		// The incoming row is converted to a visual row, and that row is used as both first and
		// last row, so the selection always covers exactly one row.
		int minRow = _model.getVisualRowAt(unfilteredRow);
		return new IloFilterSelectionDescription(new IloTableAreaSelection(
				viewId, minCol, minRow, maxCol, minRow, mapping), filter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odm.studio.swing.edits.IloTableSelectionFactory#makeSelection(java.lang.String,
	 *      int, int, int, int, ilog.odm.viewconfig.IloRowIndexedMapping)
	 */
	@Override
	public IloSelectionDescription makeSelection(String viewId, int minCol,
			int minRow, int maxCol, int maxRow, IloRowIndexedMapping mapping) {
		// maxRow is ignored and minRow is treated as an unfiltered row, so the result is always a
		// single-row selection.
		return makeSelection(viewId, minCol, minRow, maxCol, mapping);
	}

	@Override
	public IloSelectionDescription makeSortedSelection(String viewId,
			int[] sortedColumns, boolean[] sortingOrders, int minCol,
			int unfilteredRow, int maxCol, int maxRow,
			IloRowIndexedMapping colMapping) {
		IloFilterManager filter = _model.getFilter().clone();
		// maxRow is ignored here too; the sorted selection spans only the one visual row.
		int minRow = _model.getVisualRowAt(unfilteredRow);
		return new IloFilterSelectionDescription(
				new IloSortedTableAreaSelection(viewId, sortedColumns,
						sortingOrders, minCol, minRow, maxCol, minRow,
						colMapping), filter);
	}

}
