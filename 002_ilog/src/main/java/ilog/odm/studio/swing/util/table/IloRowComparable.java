/*
 * Acts as the sort key for one displayed row. compareTo walks a list of column indexes in priority
 * order and returns the first non-zero cell comparison, negated for columns whose order flag is
 * false. Cell values are fetched on demand from the table container in one of two layouts, chosen
 * by the constructor. In a range view, the first rangeBoundary columns are range display items and
 * later columns come from side tables keyed by the range row. In a 2D array view, row titles are
 * followed by the array's values.
 */
package ilog.odm.studio.swing.util.table;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.viewconfig.Ilo2DArrayViewDescription;
import ilog.odm.viewconfig.IloRowIndexedMapping;
import ilog.odm.viewconfig.ranges.IloRangeDescription;

/**
 * This class allows sorting of rows according to cells contents. 
 */
public class IloRowComparable implements Comparable {

	private final IloTable _table=null;
	private IloRangeDescription _range=null;
	private Ilo2DArrayViewDescription _array2DViewDesc;
	private IloRowIndexedMapping _2DViewColumnMapping;
	private final int _indexInTable;
	/**
	 * Column indexes to compare, highest priority first; _order holds one ascending flag per entry
	 * and must be at least as long.
	 */
	private final int [] _colToCompare;
	private final boolean [] _order;
	private IloTableContainer _container = null;
	private String [] _tableIds = null;
	private int [] _valueIndexes = null;
	private int _rangeBoundary;

	public IloRowComparable(Ilo2DArrayViewDescription array2DViewDesc,
			IloTableContainer container, int indexInRange, int []	colToCompare,
			boolean [] order, IloRowIndexedMapping colMapping) {
		_array2DViewDesc = array2DViewDesc; 
		_container = container;
		_indexInTable = indexInRange;
		_colToCompare = colToCompare;
		_order = order;
		_2DViewColumnMapping = colMapping;
	}
	
	public IloRowComparable(IloRangeDescription range, 
			IloTableContainer container, int indexInRange, 
			String [] tableIds, int [] valueIndexes, int rangeBoundary, 
			int []	colToCompare, boolean [] order) {
		_range = range; 
		_container = container;
		_indexInTable = indexInRange;
		_colToCompare = colToCompare;
		_order = order;
		_tableIds = tableIds;
		_valueIndexes = valueIndexes;
		_rangeBoundary = rangeBoundary;
	}

	public int compareTo(Object o) {
		IloRowComparable other =(IloRowComparable) o;
		for (int i = 0; i < _colToCompare.length; i++) {
			int cmp = compareCell(i, other);
			// Example: columns {4,1} with orders {true,false} sort by column 4 ascending and break
			// ties by column 1 descending.
			cmp = _order[i] ? cmp : -cmp;
			if (cmp != 0) {
				return cmp;
			}
		}
		return 0;
	}
	
	public Object getValue(int rank){
		if (_tableIds != null){
			if (_colToCompare[rank]<_rangeBoundary)
				return _range.getDisplayItem(_container,_indexInTable, _colToCompare[rank]);
			// Example with rangeBoundary 2: column 3 reads table _tableIds[1] at value index
			// _valueIndexes[1], and a missing table or row yields null.
			IloTable table = _container.getTable(_tableIds[_colToCompare[rank]-_rangeBoundary]);
			if (table == null)
				return null;
			IloRow row = IloTableHelper.getFirstRowAtKey(table, _range.getRowKey(_container, _indexInTable));
			if (row == null)
				return null;
			return row.getValue(_valueIndexes[_colToCompare[rank]-_rangeBoundary]);
		}
		else if (_table != null) return ((IloOrderedTable)_table).getOrderedRows().get(_indexInTable).getValue(_colToCompare[rank]);
		// In the 2D view, indexes below the row range's display item count are row titles, and the
		// next getValueCount columns are array values; anything past those is an empty cell.
		int titleCount = _array2DViewDesc.getRowRange().getDisplayItemCount();
		if (_colToCompare[rank]<titleCount) {
			return _array2DViewDesc.getRowRange().getDisplayItem(_container,_indexInTable, _colToCompare[rank]);
		} else if ((_colToCompare[rank]-titleCount) < _array2DViewDesc.getColRange().getValueCount(_container)) {
			return _array2DViewDesc.getValue(_container,_indexInTable, _colToCompare[rank]-titleCount, _2DViewColumnMapping);
		} else {
			// Empty cell in 2D array
			return null;
		}
	}
	
	private int compareCell(int rank, IloRowComparable other) {
		Object o1 = getValue(rank);
		Object o2 = other.getValue(rank);
		// Nulls sort before any value, so empty cells come first in ascending order.
		if (o1 == null && o2 == null) return 0;
		if (o1 == null) return -1;
		if (o2 == null) return 1;
		// When the first value is not Comparable, both values are compared as strings; otherwise
		// both must be mutually comparable.
		if (!(o1 instanceof Comparable)) {
			o1 = o1.toString();
			o2 = o2.toString();
		}
		return ((Comparable)o1).compareTo(o2);
	}

	public int getIndexInTable() {
		return _indexInTable;
	}
}
