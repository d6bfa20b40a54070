/*
 * Describes a range whose values are the rows of a foreign key's target table. Each value is that
 * row's primary key, and each rank is one component of the key. Row-based queries look up the
 * target table in the supplied container by its ID and index its ordered rows. They return null, 0
 * or false when the table is absent or the index is past the end. Type and naming queries use the
 * target schema resolved once in the constructor. Optional display columns from setDisplayColumns
 * replace the key columns for display; until then each display query falls back to the key.
 */
package ilog.odm.viewconfig.ranges;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.viewconfig.IloStudioConfigException;

import java.io.Serializable;
import java.util.List;

/**
 * Defines a range with objects coming from a foreign key.
 *
 */
public class IloForeignKeyRange implements IloRangeDescription {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    private static final long serialVersionUID = 1L;
    private final IloForeignKeyDescriptor _fdesc;
	private final IloSchemaCatalog _schemaCatalog;
	private final IloSchema _schemaTargetTable;
	/**
	 * These three arrays stay null until setDisplayColumns runs, and a null _displayColumnIds
	 * selects the primary-key fallback in the display methods.
	 */
	private int[] _displayColumnIds = null;
	private String[] _displayColumnNames = null;
	private MessageFormat[] _valueFormats = null;

    /**
     * Creates a range of foreign data (objects belonging to any table)
     * @param fdesc A foreign keys description
     * @param schemaCatalog The catalog of table schemas
     */
    public IloForeignKeyRange(final IloForeignKeyDescriptor fdesc, 
                              final IloSchemaCatalog schemaCatalog)
        throws IloStudioConfigException{
        _fdesc = fdesc;
		_schemaCatalog = schemaCatalog;
		// Construction fails when the catalog has no schema for the target table, so the schema is
		// present when it is stored.
		if (schemaCatalog.getTableSchema(_fdesc.getTargetTableId().toString())==null)
			throw new IloStudioConfigException("table "+fdesc.getTargetTableId()+" not available in the schema provider");
		_schemaTargetTable = _schemaCatalog.getTableSchema(_fdesc.getTargetTableId().toString());
    }
    
    IloForeignKeyDescriptor getForeignKeyDesc() {
        return _fdesc;
    }

	/**
	 * Nothing is cached from the container, so there is nothing to refresh.
	 */
	@Override
	public void tableProviderUpdated(final IloTableContainer container){
	}
    @Override
    public Serializable getValueItem(final IloTableContainer container, int index, int rank) {
        IloTableId id = _fdesc.getTargetTableId();
        IloOrderedTable table = (IloOrderedTable) container.getTable(id.toString());
        if (table==null)
        	return null;
        List<IloRow> rows = table.getOrderedRows();
        if (rows.size()<=index)
        	return null;
        IloRow r = rows.get(index);
        IloRowKey key = r.getRowKey();
        // For a two-column key, rank 0 returns the first key component and rank 1 the second.
        return key.getItem(rank);
    }

    public Class getValueClass() {
        return ilog.odm.scenario.data.IloRowKey.class;
    }
    @Override
    public int getValueCount(final IloTableContainer container) {
        IloTableId id = _fdesc.getTargetTableId();
        IloTable table = container.getTable(id.toString());
        if (table==null)
        	return 0;
        return table.getRows().size();
    }

	@Override
	public String[] getTableIdDependencies() {
		return new String[]{_fdesc.getTargetTableId().toString()};
	}
	@Override
	public boolean depends(String id) {
		// Compares against the single target table ID returned by getTableIdDependencies.
		return id.equals(getTableIdDependencies()[0]);
	}
	@Override
	public Class<?> getValueItemClass(int rank) {
		List<IloColumn> key_columns = _schemaTargetTable.getPrimaryKeyColumns();
		// A rank beyond the key column count gives null rather than an exception.
		if (key_columns.size()<=rank)
			return null;
		return key_columns.get(rank).getDataType().getJavaClass();
	}
	@Override
	public int getValueItemCount() {
		return _schemaTargetTable.getPrimaryKeyColumns().size();
	}

	@Override
	public IloRowKey getRowKey(final IloTableContainer container, int index) {
        IloTableId id = _fdesc.getTargetTableId();
        IloOrderedTable table = (IloOrderedTable) container.getTable(id.toString());
        if (table==null)
        	return null;
        List<IloRow> rows = table.getOrderedRows();
        if (rows.size()<=index)
        	return null;
        IloRow r = rows.get(index);
		return r.getRowKey();
	}
	@Override
	public boolean containsKey(final IloTableContainer container, final IloRowKey key) {
		IloTableId id = _fdesc.getTargetTableId();
		IloTable table = container.getTable(id.toString());
		if (table==null)
			return false;
		return table.getRowAtKey(key)!=null;
	}
	@Override
	public Serializable getDisplayItem(final IloTableContainer container, int index, int rank) {
		if (_displayColumnIds==null)
			return getValueItem(container, index, rank);
		
        IloTableId id = _fdesc.getTargetTableId();
        IloOrderedTable table = (IloOrderedTable) container.getTable(id.toString());
        if (table==null)
        	return null;
        List<IloRow> rows = table.getOrderedRows();
        if (rows.size()<=index)
        	return null;
        IloRow r = rows.get(index);
		// Here rank indexes the display columns, not the key: with display IDs {2, 0}, rank 1
		// reads column 0 of the row.
		return r.getValue(_displayColumnIds[rank]);
	}

	@Override
	public int getDisplayItemCount() {
		if (_displayColumnIds==null) return getValueItemCount();
		return _displayColumnIds.length;
	}
	
	@Override
	public String getDisplayItemName(int rank) {
		if (_displayColumnIds==null)
		{
			List<IloColumn> key_columns = _schemaTargetTable.getPrimaryKeyColumns();
			return (((ilog.odm.scenario.data.IloColumn)key_columns.get(rank)).getDisplayName());
		}
		// A configured name takes precedence over the column's display name from the schema.
		if (_displayColumnNames[rank]!=null)
			return _displayColumnNames[rank];
		return ((ilog.odm.scenario.data.IloColumn)_schemaTargetTable.getColumnAtIndex(_displayColumnIds[rank])).getDisplayName();
	}

	@Override
	public String getDisplayItemColumnId(int rank) {
		if (_displayColumnIds==null)
		{
			List<IloColumn> key_columns = _schemaTargetTable.getPrimaryKeyColumns();
			return key_columns.get(rank).getId();
		}
		return _schemaTargetTable.getColumnAtIndex(_displayColumnIds[rank]).getId();
	}
	
	@Override
	public MessageFormat getValueFormat(int i){
		if (_valueFormats==null) 
			return null;
		return _valueFormats[i];
	}
	@Override
	public Class getDisplayItemClass(int rank) {
		if (_displayColumnIds==null)
			return getValueItemClass(rank);
		return _schemaTargetTable.getColumnAtIndex(_displayColumnIds[rank]).getDataType().getJavaClass();
	}
	public void setDisplayColumns(int[] colIds, String[] colNames, MessageFormat[] valueFormats) throws IloStudioConfigException {
		// Names are globalized in place in the caller's array, before the length check. So the
		// array is already rewritten when the size mismatch is thrown.
		for (int i = 0; i < colNames.length; i++)
			colNames[i] = IloOdmResourceProvider.getResourceProvider().getGlobalizedString(colNames[i]);
		if (colIds.length!=colNames.length)
			throw new IloStudioConfigException("Array size mismatch");
		IloSchema s = _schemaCatalog.getTableSchema(_fdesc.getTargetTableId().toString());
		for (int i=0; i<colIds.length; i++)
		{
			// Each ID is a column position and must lie between 0 and the column count minus one,
			// for example 0 to 4 for a five-column table.
			if (colIds[i]<0 || colIds[i]>=s.getColumnsList().size()) 
				throw new IloStudioConfigException("Illegal display key columns");
		}
		// The arrays are stored by reference, so later changes the caller makes to them show up in
		// the display methods.
		_displayColumnIds = colIds;
		_displayColumnNames = colNames;
		_valueFormats=valueFormats;
	}
}
