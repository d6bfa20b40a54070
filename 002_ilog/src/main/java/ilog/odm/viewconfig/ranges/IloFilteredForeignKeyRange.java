/*
 * Narrows an IloForeignKeyRange to the target-table rows that pass a filter. Each filtered
 * position is mapped to a position in the table's ordered rows, and value lookups are delegated
 * with that translated position. The mapping is built lazily on the first value query and cached
 * until tableProviderUpdated clears it, so data changes are seen only after that notification.
 * Column metadata, formats and dependencies pass straight through to the wrapped range. The cache
 * methods share this object's monitor, so a reset cannot interleave with a rebuild.
 */
package ilog.odm.viewconfig.ranges;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.utils.filtering.IloModelFilter;
import ilog.odm.viewconfig.IloStudioConfigException;

import java.io.Serializable;
import java.util.List;

/**
 * Defines a range with objects coming from a foreign key,
 * when some objects are filtered according to a filtering criterion.
 *
 */
public class IloFilteredForeignKeyRange implements IloRangeDescription {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	private final IloModelFilter<IloTable, IloRow> _fKeyFilter;
	
	private final IloForeignKeyRange _fKeyRange;
	
	/**
	 * Maps a filtered position to a row position; null means not yet computed. Its length is the
	 * full row count, so only the first _filteredRowCount entries are meaningful.
	 */
	private int[] _filterIndexes;
	
	private int _filteredRowCount = 0;
	
	/**
	 * Creates a range of foreign data (objects belonging to any table) filtered by the 
	 * filter <code>fKeyFilter</code>. 
	 * @param fKeyRange A foreign keys description 
	 * @param fKeyFilter The filter for the target table of the foreign key.
	 */
	public IloFilteredForeignKeyRange(IloForeignKeyRange fKeyRange, IloModelFilter<IloTable, IloRow> fKeyFilter){
		_fKeyRange = fKeyRange;
		_fKeyFilter = fKeyFilter;
	}
	
	@Override
	public void tableProviderUpdated(IloTableContainer container) {
		resetFilterIndexes();
	}

	private synchronized void resetFilterIndexes() {
		_filterIndexes = null;
	}
	
	/**
	 * Example: with five ordered rows where the filter accepts rows 1 and 3, the array becomes [1,
	 * 3, 0, 0, 0] and _filteredRowCount is 2, so filtered index 1 refers to row 3. An absent
	 * target table gives an empty range.
	 */
	private synchronized void computeFilterIndexes(IloTableContainer container) {
		if (_filterIndexes != null) {
			return;
		}
		IloTableId id = _fKeyRange.getForeignKeyDesc().getTargetTableId();
		IloOrderedTable table = (IloOrderedTable) container.getTable(id.toString());
		if (table == null) {
			_filterIndexes = new int[0];
			_filteredRowCount = 0;
			return;
		}
		List<IloRow> rows = table.getOrderedRows();
		_filterIndexes = new int[rows.size()];
		int filteredIndex = 0;
		int c = rows.size();
		for (int i = 0; i < c; i++) {
			IloRow row = rows.get(i);
			if (_fKeyFilter.include(table, row)) {
				_filterIndexes[filteredIndex] = i;
				filteredIndex++;
			}
		}
		_filteredRowCount = filteredIndex;
	}
	
	/**
	 * index is expected to lie below getValueCount. The compute call does nothing once the cache
	 * is filled.
	 */
	private synchronized int getFilteredIndex(IloTableContainer container, int index) {
		computeFilterIndexes(container);
		return _filterIndexes[index];
	}
	
	@Override
	public int getValueCount(IloTableContainer container) {
		computeFilterIndexes(container);
		return _filteredRowCount;
	}

	@Override
	public Serializable getValueItem(IloTableContainer container, int index, int rank) {
		computeFilterIndexes(container);
		// The rank is passed unchanged; only the row position is translated through the filter
		// mapping.
		return _fKeyRange.getValueItem(container, getFilteredIndex(container, index), rank);
	}

	@Override
	public IloRowKey getRowKey(IloTableContainer container, int index) {
		computeFilterIndexes(container);
		return _fKeyRange.getRowKey(container, getFilteredIndex(container, index));
	}

	@Override
	public Serializable getDisplayItem(IloTableContainer container, int index, int rank) {
		computeFilterIndexes(container);
		return _fKeyRange.getDisplayItem(container, getFilteredIndex(container, index), rank);
	}
	
	@Override
	public boolean depends(String id) {
		return _fKeyRange.depends(id);
	}

	@Override
	public boolean containsKey(IloTableContainer container, IloRowKey key) {
		// Might be better to check if in the filtered collection too.
		return _fKeyRange.containsKey(container, key);
	}

	@Override
	public Class getDisplayItemClass(int rank) {
		return _fKeyRange.getDisplayItemClass(rank);
	}

	@Override
	public String getDisplayItemColumnId(int rank) {
		return _fKeyRange.getDisplayItemColumnId(rank);
	}

	@Override
	public int getDisplayItemCount() {
		return _fKeyRange.getDisplayItemCount();
	}

	@Override
	public String getDisplayItemName(int rank) {
		return _fKeyRange.getDisplayItemName(rank);
	}

	@Override
	public String[] getTableIdDependencies() {
		return _fKeyRange.getTableIdDependencies();
	}

	public Class getValueClass() {
		return _fKeyRange.getValueClass();
	}

	@Override
	public MessageFormat getValueFormat(int rank) {
		return _fKeyRange.getValueFormat(rank);
	}

	@Override
	public Class getValueItemClass(int rank) {
		return _fKeyRange.getValueItemClass(rank);
	}

	@Override
	public int getValueItemCount() {
		return _fKeyRange.getValueItemCount();
	}

	public void setDisplayColumns(int[] colIds, String[] colNames, MessageFormat[] valueFormats) throws IloStudioConfigException {
		_fKeyRange.setDisplayColumns(colIds, colNames, valueFormats);
	}
	
}
