/*
 * Adds the table's sort state and an optional column mapping to an IloTableAreaSelection; the view
 * id and view bounds go to the superclass unchanged. The constructor copies the sort arrays it is
 * given, while the setters store arrays, and the getters return them, as they are.
 */
package ilog.odm.studio.views.common;

import ilog.odm.studio.swing.edits.IloTableAreaSelection;
import ilog.odm.viewconfig.IloRowIndexedMapping;

public class IloSortedTableAreaSelection extends IloTableAreaSelection {
	private static final long serialVersionUID = 717214153860384068L;
	/**
	 * Null unless sort columns were passed to the constructor or to setSortedColumns.
	 */
	private int[]         _sortedColumns = null;
	private boolean[]     _sortingOrders = null;
	private final IloRowIndexedMapping _colMapping;
	public static final String COPYRIGHT_NOTICE =
	  "Copyright Sample Vendor 2005,2012";
	public IloSortedTableAreaSelection(String viewId, 
                                       int[] sortedColumns,  
						     	       boolean[] sortingOrders,
							           int minColumnInView, 
							           int minRowInView, 
							           int maxColumnInView, 
							           int maxRowInView)
	{
		// Builds the same selection with no column mapping, so getColumnMapping returns null.
		this(viewId,
             sortedColumns,
             sortingOrders,
             minColumnInView, 
             minRowInView, 
             maxColumnInView, 
             maxRowInView,
             null);
	}
	public IloSortedTableAreaSelection(String viewId, 
                                       int[] sortedColumns,  
						     	       boolean[] sortingOrders,
							           int minColumnInView, 
							           int minRowInView, 
							           int maxColumnInView, 
							           int maxRowInView,
							           IloRowIndexedMapping colMapping)
	{
		super(viewId, minColumnInView, minRowInView, maxColumnInView, maxRowInView);
		// sortingOrders must be non-null whenever sortedColumns is. Both are copied element by
		// element, so later changes to the caller's arrays do not reach this selection. When
		// sortedColumns is null, sortingOrders is ignored and both fields stay null.
		if (sortedColumns != null)
		{
			_sortedColumns = new int[sortedColumns.length];
			for (int i = 0; i < _sortedColumns.length; i++) {
				_sortedColumns[i] = sortedColumns[i]; 
			}
			_sortingOrders = new boolean[sortingOrders.length];
			for (int i = 0; i < sortingOrders.length; i++) {
				_sortingOrders[i] = sortingOrders[i]; 
			}
		}
		_colMapping = colMapping;
	}
	
	public int[] getSortedColumns() {
		return _sortedColumns;
	}


	/**
	 * Stores the given array itself; later changes made through the caller's reference show up
	 * here.
	 */
	public void setSortedColumns(int[] sortedColumns) {
		_sortedColumns = sortedColumns;
	}


	public boolean[] getSortingOrders() {
		return _sortingOrders;
	}


	public void setSortingOrders(boolean[] sortingOrders) {
		_sortingOrders = sortingOrders;
	}
    
	public IloRowIndexedMapping getColumnMapping() {
		return _colMapping;
	}

}
