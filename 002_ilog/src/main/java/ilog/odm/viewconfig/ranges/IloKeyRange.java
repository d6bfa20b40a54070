package ilog.odm.viewconfig.ranges;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.viewconfig.IloStudioConfigException;

import java.io.Serializable;
import java.util.List;

/**
 * Class that describes a range that is based on the keys of a table. The range is non empty when the table is non empty. The range contains
 * the keys and so the cardinal of the range is the size of the table.
 */
public class IloKeyRange implements IloRangeDescription{
	
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final long serialVersionUID = 1L;
    /**
     * The table id string is the lookup key into both the schema catalog and the table container.
     */
    private final IloTableId _tableId;
    private final IloSchemaCatalog _schemaCatalog;
    /**
     * These stay null until setDisplayColumns is called. While _displayColumnIds is null, every
     * display method falls back to the primary-key items of the value.
     */
    private int[] _displayColumnIds=null;
    private String[] _displayColumnNames=null;
    private MessageFormat[] _valueFormats=null;

	/**
     * Describes a range that contains the keys of a table.
     * @param tableId the tableId that defines the range 
     * @param schemaCatalog the schema catalog that gives access to schema information for the column
     * @throws NullPointerException if tableId is null
	 * @throws IloStudioConfigException if the table is not available in the schema catalog
    */
    public IloKeyRange(IloTableId tableId,
    		IloSchemaCatalog schemaCatalog) throws IloStudioConfigException
    {
    	// Save tableId.
    	_tableId = tableId;
    	// Save the schema catalog.
    	_schemaCatalog = schemaCatalog;
    	// Checks if the table is known to the catalog. 
    	if(schemaCatalog.getTableSchema(_tableId.toString())==null)
    	{
    		// The schema is checked only here. Later methods call getTableSchema again and use the
    		// result without a null test.
    		throw new IloStudioConfigException("table "+_tableId  +" not available in the schema provider");//$NON-NLS-1$//$NON-NLS-2$
    	}
    }

/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#tableProviderUpdated(ilog.odm.datasvc.IloTableContainer)
 */
@Override
public void tableProviderUpdated(IloTableContainer tableContainer) {
	// no table information is being cached, nothing should be done.
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getValueItem(ilog.odm.datasvc.IloTableContainer, int, int)
 */
@Override
public Serializable getValueItem(IloTableContainer tableContainer, int index, int valueRank) {
	// The container's table is cast to IloOrderedTable. index counts rows in getOrderedRows order,
	// not insertion or key order.
	IloOrderedTable table = (IloOrderedTable) tableContainer.getTable(_tableId.toString());
    if (table == null)
        return null;
   // Returns the current range position row key's at index.
    List<IloRow> rows = table.getOrderedRows();
    // An index at or past the row count gives null. A negative index is not tested and reaches
    // List.get, which throws.
    if (rows.size() <= index)
        return null;
    IloRow r = rows.get(index);
    IloRowKey key = r.getRowKey();
    // valueRank selects one column of a possibly composite primary key.
    return key.getItem(valueRank);
}

/**
 * This is not part of IloRangeDescription. It reports the row-key type, not the class of any
 * single key item.
 */
public Class getValueClass() {
	// Return the class that is always a row key.
	return ilog.odm.scenario.data.IloRowKey.class;
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getValueCount(ilog.odm.datasvc.IloTableContainer)
 */
@Override
public int getValueCount(IloTableContainer tableContainer) {
	// Get the selected table.
    IloOrderedTable table = (IloOrderedTable) tableContainer.getTable(_tableId.toString());
    // If the table could not be found.
    if (table == null)
        return 0;
    // Returns the number of rows in the table.
    return table.getRows().size();
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getTableIdDependencies()
 */
@Override
public String[] getTableIdDependencies() {
    // There is always exactly one dependency, which lets depends read element 0. A new array is
    // built on each call.
    return new String[] { _tableId.toString()};
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#depends(java.lang.String)
 */
@Override
public boolean depends(String id) {
    // A null id throws NullPointerException.
    return id.equals(getTableIdDependencies()[0]);
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getValueItemClass(int)
 */
@Override
public Class getValueItemClass(int valueRank) {
	IloSchema schema = _schemaCatalog.getTableSchema(_tableId.toString());
    List<IloColumn> key_columns = schema.getPrimaryKeyColumns();
    // A rank past the last key column gives null instead of throwing.
    if (key_columns.size() <= valueRank){
    	return null;
    }
    return key_columns.get(valueRank).getDataType().getJavaClass();
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getValueItemCount()
 */
@Override
public int getValueItemCount() {
	IloSchema schema = _schemaCatalog.getTableSchema(_tableId.toString());
	// One value item per primary-key column, so a composite key gives several items.
	return schema.getPrimaryKeyColumns().size();
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getRowKey(ilog.odm.datasvc.IloTableContainer, int)
 */
@Override
public IloRowKey getRowKey(IloTableContainer tableContainer, int index) {
	// Get the specified table in the table container. 
    IloOrderedTable table = (IloOrderedTable) tableContainer.getTable(_tableId.toString());
    // If the table could not be found.
    if (table == null)
        return null;
 // Returns the current range position row's at index.
    List<IloRow> rows = table.getOrderedRows();
    if (rows.size() <= index)
        return null;
    IloRow r = rows.get(index);
    // Gets the current row's key.
    return r.getRowKey();
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#containsKey(ilog.odm.datasvc.IloTableContainer, ilog.odm.datasvc.IloRowKey)
 */
@Override
public boolean containsKey(IloTableContainer tableContainer, IloRowKey key) {
	// Get the selected table.
    IloOrderedTable table = (IloOrderedTable) tableContainer.getTable(_tableId.toString());
    // If the table could not be found.
    if (table == null)
        return false;
  // returns whether the key is contains in the table or not.
    return table.getRowAtKey(key)!=null;
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getDisplayItem(ilog.odm.datasvc.IloTableContainer, int, int)
 */
@Override
public Serializable getDisplayItem(IloTableContainer tableContainer, int index, int displayRank) {
	// Without display columns, the display is the key itself, item by item.
	if(_displayColumnIds==null) return getValueItem(tableContainer,index,displayRank);
    IloOrderedTable table = (IloOrderedTable) tableContainer.getTable(_tableId.toString());
    if (table == null)
        return null;
   // Returns the current range position row key's at index.
    List<IloRow> rows = table.getOrderedRows();
    if (rows.size() <= index)
        return null;
    IloRow r = rows.get(index);
    // With display columns, displayRank indexes _displayColumnIds, and the item is the row's value
    // in that schema column.
    return r.getValue(_displayColumnIds[displayRank]);
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getDisplayItemCount()
 */
@Override
public int getDisplayItemCount() {
	if(_displayColumnIds==null) return getValueItemCount();
	return _displayColumnIds.length;
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getDisplayItemName(int)
 */
@Override
public String getDisplayItemName(int displayRank) {
	if(_displayColumnIds==null){
        	IloSchema schema = _schemaCatalog.getTableSchema(_tableId.toString());
        	List<IloColumn> key_columns = schema.getPrimaryKeyColumns();
        	return ((ilog.odm.scenario.data.IloColumn)key_columns.get(displayRank)).getDisplayName();
	}
	// A null entry among the configured names falls back to the column's display name from the
	// schema.
	if (_displayColumnNames[displayRank] != null) {
		return _displayColumnNames[displayRank];
	}
	IloSchema schema = _schemaCatalog.getTableSchema(_tableId.toString());
	return ((ilog.odm.scenario.data.IloColumn)schema.getColumnAtIndex(_displayColumnIds[displayRank])).getDisplayName();
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getDisplayItemColumnId(int)
 */
@Override
public String getDisplayItemColumnId(int displayRank) {
	if(_displayColumnIds==null){
	IloSchema schema = _schemaCatalog.getTableSchema(_tableId.toString());
	List<IloColumn> key_columns = schema.getPrimaryKeyColumns();
	return (key_columns.get(displayRank)).getId();
	}
	IloSchema schema = _schemaCatalog.getTableSchema(_tableId.toString());
	return schema.getColumnAtIndex(_displayColumnIds[displayRank]).getId();
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getValueFormat(int)
 */
@Override
public MessageFormat getValueFormat(int valueFormatIndex) {
	// Formats are optional. A null array means there is no format for any index.
	if(_valueFormats==null) return null;
	return _valueFormats[valueFormatIndex];
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getDisplayItemClass(int)
 */
@Override
public Class getDisplayItemClass(int displayRank) {
	if(_displayColumnIds==null) return getValueItemClass(displayRank);
	IloSchema schema = _schemaCatalog.getTableSchema(_tableId.toString());
	return schema.getColumnAtIndex(_displayColumnIds[displayRank]).getDataType().getJavaClass();
}

/**
 * colNames must be non-null. It is rewritten in place with globalized strings before any check.
 * The three fields are assigned only once the checks pass.
 */
public void setDisplayColumns(int[] colIds, 
			String[] colNames,
			MessageFormat[] valueFormats) throws IloStudioConfigException{
	for(int i=0;i<colNames.length;i++)
	{
		// The provided display name is a resource that the globalization engine needs to look up. The result is a human-readable string.
		colNames[i] = IloOdmResourceProvider.getResourceProvider().getGlobalizedString(colNames[i]);
	}
	// Ids and names must pair one to one. The length of valueFormats is not checked.
	if(colIds.length  != colNames.length){
		throw new IloStudioConfigException("Array size mismatch");//$NON-NLS-1$
	}
	IloSchema schema = _schemaCatalog.getTableSchema(_tableId.toString());
	for (int i = 0; i < colIds.length; i++) {
		// Each id must be a valid index into the full column list of the schema, not only into the
		// key columns.
		if (colIds[i] < 0
				|| colIds[i] >= schema.getColumnsList().size()) {
			throw new IloStudioConfigException("Illegal display key columns");//$NON-NLS-1$
		}
	}
	_displayColumnIds=colIds;
	_displayColumnNames=colNames;
	_valueFormats=valueFormats;

}

}
