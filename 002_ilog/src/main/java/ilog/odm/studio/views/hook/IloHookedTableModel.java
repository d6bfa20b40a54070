package ilog.odm.studio.views.hook;

import java.io.Serializable;

/**
 * This interface provides a means to retrieve cell data for tables that are
 * Swing models.
 */
public interface IloHookedTableModel {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 

	/**
	 * Returns the cell location of the cell data (if any) for the specified
	 * view row and column (with regard to the displayed cells).
	 * 
	 * @return the cell data for the specified view row and column or null if
	 *         there are none.
	 */
	public IloTableCellData getCellDataLocation(int row, int col);

	/**
	 * Returns the value of the reference cell.
	 * 
	 * @return the value of the reference cell.
	 */
	public Serializable getReferenceCellValueAt(int row, int col);

	/**
	 * Returns the cell location of the column header data for the specified
	 * view column (with regard to the displayed columns).
	 * 
	 * @return the cell data of the column header for the specified column
	 */
    public IloTableCellData getHeaderDataLocation(int col);
}
