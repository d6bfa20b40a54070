package ilog.odm.studio.swing.edits;

import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.viewconfig.IloRowIndexedMapping;

/**
 * Factory creating a selection description of a part of the table.
 */
public interface IloTableSelectionFactory {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012"; //$NON-NLS-1$

	/**
	 * Creates a selection description from min and max row/col numbers. The
	 * indices are the indices of the table cell when mapped through the mapping
	 * 
	 * @param viewId
	 *            the view id (table identifier)
	 * @param minCol
	 *            the column index of the top left table cell to be selected
	 * @param minRow
	 *            the row index of the top left table cell to be selected
	 * @param maxCol
	 *            the column index of the bottom right table cell to be selected
	 * @param maxRow
	 *            the row index of the bottom right table cell to be selected
	 * @param mapping
	 *            mapping applied to the row indices
	 * @return the selection description
	 * 
	 */
	public IloSelectionDescription makeSelection(String viewId, int minCol,
			int minRow, int maxCol, int maxRow,
			IloRowIndexedMapping mapping);

	/**
	 * Creates a selection description from min and max row/col numbers. The
	 * indices are the indices of the table cell when mapped through the mapping
	 * 
	 * @param viewId
	 *            the view id (table identifier)
	 * @param columns
	 *            the indices of the columns used for sorting
	 * @param descending
	 *            the order of the sort for each of the columns
	 * @param minCol
	 *            the column index of the top left table cell to be selected
	 * @param minRow
	 *            the row index of the top left table cell to be selected
	 * @param maxCol
	 *            the column index of the bottom right table cell to be selected
	 * @param maxRow
	 *            the row index of the bottom right table cell to be selected
	 * @param sortMapping
	 *            mapping applied to the row indices
	 * @return the selection description
	 * 
	 */
	public IloSelectionDescription makeSortedSelection(String viewId,
			int[] columns, boolean[] descending, int minCol, int minRow,
			int maxCol, int maxRow, IloRowIndexedMapping sortMapping);
}
