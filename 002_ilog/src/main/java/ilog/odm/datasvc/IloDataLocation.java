/*
 * Points at a cell or row by table id, column index and one row identifier, which is a row id, a
 * row key or a row position. getRow, getRowKey and getRowIndex resolve the stored identifier
 * against an IloTableContainer, checking id, then key, then index. equals compares every field,
 * while hashCode and toString use the first non-null identifier in that same order. NO_LOCATION is
 * the shared instance with no table, column -1 and a null key.
 */
package ilog.odm.datasvc;

import java.util.List;

public class IloDataLocation  {

	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";

	public static final IloDataLocation NO_LOCATION =
		new IloDataLocation(null, -1, (IloRowKey) null);

	private final String _tableId;
	private final int _colIndex;

	private Long _rowId;
	private IloRowKey _rowKey;
	/**
	 * Each public constructor sets only one of these three fields, and the other two stay null.
	 */
	private Integer _rowIndex;


	private IloDataLocation(String tableId, int colIndex) {
		_tableId = tableId;
		_colIndex = colIndex;
	}
	
	
	public IloDataLocation(String tableId, int colIndex, IloRowKey rowKey) {
		this(tableId, colIndex);
		_rowKey = rowKey;
	}


	public IloDataLocation(String tableId, int colIndex, int rowIndex) {
		this(tableId, colIndex);
		// The int is boxed, so a location built this way always reports hasRow true, even for a
		// negative index.
		_rowIndex = rowIndex;
	}
	

	public IloDataLocation(String tableId, int colIndex, Long rowId) {
		this(tableId, colIndex);
		_rowId = rowId;
	}
	
	
	public boolean hasRow() {
		return _rowId != null || _rowKey != null || _rowIndex != null;
	}
	
	
	public int getColIndex() {
		return _colIndex;
	}


	public Long getRowId() {
		return _rowId;
	}

	
	public Integer getRowIndex() {
		return _rowIndex;
	}
	
	
	public String getTable() {
		return _tableId;
	}
	
	
	public String toString() {
		StringBuffer sb = 
			new StringBuffer("IloDataLocation[").append(_tableId).
				append(' ').append(_colIndex);
		// Only the first non-null identifier is printed. For example, table "T", column 2 and row
		// id 7 prints "IloDataLocation[T 2 7]".
		if (_rowId != null)
			sb.append(" " + _rowId.toString());
		else
			if (_rowKey != null)
				sb.append(" " + _rowKey.toString());
			else
				if (_rowIndex != null)
					sb.append(" " + _rowIndex.toString());
		sb.append("]");
		return sb.toString();
	}
	
	
	public IloRow getRow(IloTableContainer tableContainer) {
		// The table found is cast to IloOrderedTable; a null container or an unknown table id
		// gives null.
		IloOrderedTable table = 
			tableContainer == null ?
				null : (IloOrderedTable) tableContainer.getTable(getTable());

		if (table == null)
			return null;

		if (_rowId != null)
			return table.getRowAtId(_rowId);
		else
			if (_rowKey != null)
				return table.getRowAtKey(_rowKey);
			else
				if (_rowIndex != null) {
					int row_index = _rowIndex.intValue();
					// The index is bounded by getRows().size() and read from getOrderedRows(); an
					// out-of-range index, such as 5 on a 3-row table, falls through to null.
					if (row_index >= 0 && 
							row_index < table.getRows().size()) {
						return table.getOrderedRows().get(row_index);
					}
				}

		return null;
	}
	
	
	public IloRowKey getRowKey(IloTableContainer tableContainer) {
		if (_rowKey != null)
			return _rowKey;

		// Without a stored key, the key comes from resolving the row first, and the result is null
		// when no row is found.
		IloRow r = getRow(tableContainer);
		if (r == null)
			return null;
		
		return r.getRowKey();
	}


	public int getRowIndex(IloTableContainer tableContainer) {
		if (_rowIndex != null)
			return _rowIndex.intValue();
		
		// Otherwise the ordered rows are scanned for the first whose id or key equals the stored
		// one, and its position is returned. The result is -1 when nothing matches or when neither
		// identifier is set.
		IloOrderedTable t = 
			(IloOrderedTable) tableContainer.getTable(_tableId.toString());

		List<IloRow> rows = t.getOrderedRows();
		for (int i = 0; i < rows.size(); i++) {
			IloRow r = rows.get(i);

			if (_rowId != null && _rowId.equals(r.getRowId()))
				return i;
			else
				if (_rowKey != null && _rowKey.equals(r.getRowKey()))
					return i;
		}

		return -1;
	}

	
	public boolean equals(Object obj) {
		if (!(obj instanceof IloDataLocation))
			return false;
		
		IloDataLocation other = (IloDataLocation) obj;
		if (_colIndex != other._colIndex)
			return false;
		
		// These comparisons are null-aware and treat two nulls as equal, so any location with a
		// null table, column -1 and no row equals NO_LOCATION.
		if ((_tableId == null && other._tableId != null) ||
			(_tableId != null && !_tableId.equals(other._tableId)))
			return false;
		
		if ((_rowId == null && other._rowId != null) ||
			(_rowId != null && !_rowId.equals(other._rowId)))
			return false;
		
		if ((_rowKey == null && other._rowKey != null) ||
			(_rowKey != null && !_rowKey.equals(other._rowKey)))
			return false;
		
		if ((_rowIndex == null && other._rowIndex != null) ||
			(_rowIndex != null && !_rowIndex.equals(other._rowIndex)))
				return false;
		
		return true;
	}
	
	
	public int hashCode() {
		// The hash is the sum of the table hash, the column index and the hash of the first
		// non-null identifier. Equal locations match on every field, so they get the same hash.
		int hash = (_tableId == null ? 0 : _tableId.hashCode()) + _colIndex;
		if (_rowId != null)
			hash += _rowId.hashCode();
		else
			if (_rowKey != null)
				hash += _rowKey.hashCode();
			else
				if (_rowIndex != null)
					hash += _rowIndex.hashCode();
		return hash;
	}


	public String getColumnId(IloSchemaCatalog catalog) {
		// Column -1, as in NO_LOCATION, gives null, and so does a table with no schema in the
		// catalog.
		if (getColIndex() != -1) {
			IloSchema schema = catalog.getTableSchema(getTable());
			if (schema != null)
				return schema.getColumnAtIndex(getColIndex()).getId();
		}
		
		return null;
	}
}
