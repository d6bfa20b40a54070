package ilog.odm.studio.views.hook;

import ilog.odm.studio.views.IloSelectionDescription;

import java.util.List;

/**
 * This interface provides ways to obtain the current cell selection information
 * in a PivotTable view.
 */
public interface IloPivotTableInteractor {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 

	/**
	 * Returns the set of IloPivotTableCellData instances that describe the
	 * current selection in the table.
	 * 
	 * @return the set of cell instances that describe the current selection in
	 *         the table.
	 */
	List<IloPivotTableCellData> getSelection();

	/**
	 * Returns the current selection description.
	 * 
	 * @return the current selection description.
	 */
	IloSelectionDescription getSelectionDescription();

}
