package ilog.odm.studio.views.hook;

import ilog.odm.datasvc.IloDataLocation;

import java.io.Serializable;

/**
 * This interface provides access to the data represented by a cell.
 */
public interface IloTableCellData {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 

	/**
	 * Returns the raw value of the cell. The value is either the data bound in
	 * the data model of the table or if no data are bound, the value bound in
	 * the table model.
	 * <p>
	 * No formatting is applied to the value.
	 * <p>
	 * getRow and getCol / isIndexCell are used to query information about the
	 * location of the cell in the table. getDataLocation can be used to
	 * retrieve the data location.
	 * 
	 * @return the cell value or null if no valid cell object can be associated
	 *         to the cell (for example it is an index cell).
	 */
	Serializable getCellValue();

	/**
	 * Returns true if the cell is an index ({@linkplain ilog.odm.studio.views.descriptions.IloColumnDescription}) cell, false otherwise.
	 * 
	 * @return true if the cell is an index cell, false otherwise.
	 */
	boolean isIndexCell();

	/**
	 * Returns true if the cell allows its value to be changed, false
	 * otherwise.
	 * <p>
	 * Note that even a non editable cell can be selected. For example, this
	 * applies to index cells.
	 * 
	 * @return true if the cell allows its value to be changed, false
	 *         otherwise.
	 */
	boolean isEditable();

	/**
	 * Returns the data location of the cell retrieved using the same row and
	 * column indexes of the table model provided by the view.
	 * 
	 * @return the data location of the cell retrieved using the same row and
	 *         column indexes of the table model provided by the view. If no
	 *         data values are directly bound to the cell, the returned data
	 *         location is a {@linkplain ilog.odm.datasvc.IloCellDataLocation}. But it may be an
	 *         {@linkplain ilog.odm.datasvc.IloIndexDataLocation} of an
	 *         {@linkplain ilog.odm.datasvc.IloIndexSetObject} if the cell has a bound index or even an
	 *         {@linkplain ilog.odm.datasvc.IloRowObject} if the cell has a bound key.
	 * @see #getRow()
	 * @see #getCol()
	 */
	IloDataLocation getDataLocation();

	/**
	 * Returns the view (as opposed to underlying table model) row index of the
	 * cell.
	 * 
	 * @return the view (as opposed to underlying table model) row index of the
	 *         cell.
	 */
	int getRow();

	/**
	 * Returns the view (as opposed to underlying table model) column index of
	 * the cell.
	 * 
	 * @return the view (as opposed to underlying table model) column index of
	 *         the cell.
	 */
	int getCol();
}
