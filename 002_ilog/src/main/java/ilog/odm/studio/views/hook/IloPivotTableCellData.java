package ilog.odm.studio.views.hook;

import ilog.odm.datasvc.IloDataLocation;

import java.io.Serializable;
import java.util.List;

/**
 * This interface provides access to the cell data values specified by a
 * selection.
 */
public interface IloPivotTableCellData {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 

	/**
	 * Returns the cell value.
	 * 
	 * @return the cell value.
	 */
	Number getCellValue();

	/**
	 * Returns the cell values. If the cell is a single cell, the method
	 * returns a list with only one element. Otherwise, it returns the list of
	 * every value.
	 * 
	 * @return the cell values.
	 */
	List<Serializable> getCellValues();

	/**
	 * Returns true if the cell allows its value to be changed, false
	 * otherwise.
	 * 
	 * @return true if the cell allows its value to be changed, false
	 *         otherwise.
	 */
	boolean isEditable();

	/**
	 * Returns the selected row index (with regard to the displayed rows), or
	 * -1 if the cell is not in a single row (for example, a column header).
	 * 
	 * @return the selected row index or -1 if the cell is not in a single row.
	 */
	int getRow();

	/**
	 * Returns the selected column index (with regard to the displayed
	 * columns), or -1 if the cell is not in a single column (for example, a
	 * row header).
	 * 
	 * @return the selected column index or -1 if the cell is not in a single
	 *         column.
	 */
	int getColumn();

	/**
	 * Returns the value for the specified data location.
	 * 
	 * @param cellDataLocation
	 * @return the value of the specified data location.
	 */
	Serializable getCellValue(IloDataLocation cellDataLocation);

	/**
	 * Returns the set of all data locations for this table.
	 * 
	 * @return the set of all data locations for this table.
	 */
	List<IloDataLocation> getDataLocations();
}
