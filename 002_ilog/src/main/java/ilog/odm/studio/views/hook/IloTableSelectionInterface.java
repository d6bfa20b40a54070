package ilog.odm.studio.views.hook;

import ilog.odm.studio.views.IloSelectionDescription;

/**
 * This interface describes the table selection of a {@linkplain ilog.odm.studio.views.datatable.IloDataTableView} or a {@linkplain ilog.odm.studio.views.sorteddatatable.IloSortedDataTableView}.
 * <p>
 * It is used by view hooks to query the current selection.
 */
public interface IloTableSelectionInterface {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 

	/**
	 * Returns true if there are no selected cells in the table, false otherwise.
	 * 
	 * @return true if there are no selected cells in the table, false
	 *         otherwise.
	 */
	boolean isEmpty();

	/**
	 * Returns the row count of the selection.
	 * 
	 * @return the row count of the selection.
	 */
	int getRowCount();

	/**
	 * Returns the column count of the selection.
	 * 
	 * @return the column count of the selection.
	 */
	int getColumnCount();

	/**
	 * Returns the cell data location for the specified view row and column
	 * (with regard to the displayed cells).
	 * 
	 * @return the cell location for the specified view row and column.
	 */
	IloTableCellData getCellDataLocation(int row, int col);

	/**
	 * Returns the current selection description.
	 */
	IloSelectionDescription getSelectionDescription();

}
