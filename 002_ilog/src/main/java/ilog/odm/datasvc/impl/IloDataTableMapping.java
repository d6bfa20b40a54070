/*
 * Keeps the rows of the "DataTable" schema in a map sorted by the value of each row's "name"
 * column. It reads and writes their TCN, USER_ID and update_date columns by index. Those column
 * indexes are resolved once, from the first DataTable schema passed to setIndexes by the
 * collection constructor or by setDataTable. The getters that read columns rely on that having
 * happened. setDataTableTxn stamps a stored row with a transaction's id, user and date, and diff
 * compares two mappings name by name using the id, date, modifier and TCN.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.data.IloPersistentRowImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class IloDataTableMapping
{
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * The key is the row's "name" value. Every parameter called schema_id in this class is looked
	 * up against that key.
	 */
	private final SortedMap<String, IloRow> dataTableMap;
	/**
	 * -1 means the indexes are not yet resolved. The other three fields are only meaningful once
	 * nameIndex is set.
	 */
	private int nameIndex = -1;
	private int tcnIndex;
	private int userIdIndex;
	private int updateDateIndex;

    /**
     * Constructor for IloDataTableMapping
     */
    public IloDataTableMapping()
    {
    	// Starts empty. The column indexes stay unresolved until setDataTable is first called.
    	this.dataTableMap = new TreeMap<String, IloRow>();
    }

    /**
     * Constructor for IloDataTableMapping
     */
    public IloDataTableMapping(Collection<IloRow> scenario_data_tables)
    {
    	if (scenario_data_tables == null)
    		throw new IllegalArgumentException("Invalid null parameter");
    		
    	dataTableMap = new TreeMap<String, IloRow>();
    	
    	for(IloRow row : scenario_data_tables) {
    		// Only rows whose schema id is "DataTable" are kept, and other rows are skipped
    		// without error.
    		if ("DataTable".equals(row.getTableSchema().getId())) {
    			this.setIndexes(row.getTableSchema());
				// The map holds the clone, not the caller's row. The cast throws
				// ClassCastException if a DataTable row is not an IloPersistentRowImpl.
				IloPersistentRowImpl new_row = (IloPersistentRowImpl) ((IloPersistentRowImpl)row).clone();
    			// If two rows share a name, the later one replaces the earlier.
    			dataTableMap.put(new_row.getStringValue("name"), new_row);
    		}		    		     	    		
    	}
    }

    /**
     * Constructor for IloDataTableMapping
     */
    public IloDataTableMapping(IloDataTableMapping data_table_mapping)
    {
    	// Goes through the collection constructor, so the other mapping's rows are filtered and
    	// cloned the same way.
    	this(data_table_mapping.getDataTables());
    }

	private void setIndexes(IloSchema schema) {
		// Only the first schema seen is checked and indexed. Later schemas are assumed to have the
		// same column layout.
		if (this.nameIndex == -1) {
			if (!schema.getId().equals("DataTable"))
				throw new IllegalArgumentException("Invalid schema parameter");
	        this.nameIndex = schema.getColumnIndex("name");
	    	this.tcnIndex = schema.getColumnIndex("TCN");
			this.userIdIndex = schema.getColumnIndex("USER_ID");
			this.updateDateIndex = schema.getColumnIndex("update_date");
		}    		
	}

    /**
     * Method getDataTable.
     * @param schema_id
     * @return IloRow
     */
    public IloRow getDataTable(String schema_id)
    {
    	return dataTableMap.get(schema_id);
    }

    /**
     * Method getKeyMappings.
     * @return Map
     */
    public Map<String, Object> getKeyMappings()
    {
    	// The result is a HashMap, so the sorted key order is not kept.
    	Map<String, Object> key_mappings = new HashMap<String, Object>();

    	for(String schema_id : getSchemaIds())
    		key_mappings.put(schema_id, getDataTableId(schema_id));

    	return key_mappings;
    }

    /**
     * Method getDataTables.
     * @return Collection<IloRow>
     */
    public Collection<IloRow> getDataTables()
    {
    	// TreeMap.values is a live view sorted by name, so later changes to the mapping show
    	// through it.
    	return dataTableMap.values();
    }

    /**
     * Method getDataTableId.
     * @param schema_id
     * @return Long
     */
    public Long getDataTableId(String schema_id)
    {
    	IloRow row = getDataTable(schema_id);
    	return row == null ? null : row.getRowId();
    }

    /**
     * Method getDataTableTcn.
     * @param schema_id
     * @return Long
     */
    public Long getDataTableTcn(String schema_id)
    {
    	IloRow row = getDataTable(schema_id);
		// The TCN column value must be a Long, or the cast throws.
		return row == null ? null : (Long) row.getValue(this.tcnIndex);
	}

	/**
	 * Method getDataTableLastModifier.
	 * @param schema_id
	 * @return Long
	 */
	public Long getDataTableLastModifier(String schema_id) {
		IloRow row = getDataTable(schema_id);
		return row == null ? null : (Long) row.getValue(this.userIdIndex);
	}
    
    /**
     * Returns the data tables whose id, last modification date, last modifier or TCN
     * differ from the given mapping.
     * @param mapping The mapping to be compared with `this`.
     * @return the differing data table rows
     */
    public List<IloRow> diff(IloDataTableMapping mapping)
    {
    	List<IloRow> diff = new ArrayList<IloRow>();
    	
    	// Only names in this mapping are checked. If the other mapping lacks a name, its getters
    	// return null and equals fails, so the row is added to the result.
    	for(String schema_id : getSchemaIds())
    		if (  !getDataTableId(schema_id).equals(mapping.getDataTableId(schema_id))
    				|| !getDataTableLastModificationDate(schema_id).equals(mapping.getDataTableLastModificationDate(schema_id))
    				|| !getDataTableLastModifier(schema_id).equals(mapping.getDataTableLastModifier(schema_id))
    				|| !getDataTableTcn(schema_id).equals(mapping.getDataTableTcn(schema_id)) )
    			diff.add(dataTableMap.get(schema_id));

    	return diff;
    }

    /**
     * Method getDataTableLastModificationDate.
     * @param schema_id
     * @return Date
     */
    public Date getDataTableLastModificationDate(String schema_id)
    {
    	IloRow row = getDataTable(schema_id);
		return row == null ? null : (Date) row.getValue(this.updateDateIndex);
	}

    /**
     * Method getShemaId.
     * @param table_id
     * @return String
     */
    public String getShemaId(Long table_id)
    {
    	// Linear scan. It returns the name column of the first row whose row id equals table_id,
    	// or null if none matches.
    	for(IloRow data_table : dataTableMap.values())
    		if (data_table.getRowId().equals(table_id))
    			return (String) data_table.getValue(this.nameIndex);

    	return null;
    }

    /**
     * Method getDataTableIds.
     * @return List<Long>
     */
    public List<Long> getDataTableIds()
    {
    	List<Long> result = new ArrayList<Long>();

    	for(IloRow data_table : dataTableMap.values())
    		result.add(data_table.getRowId());

    	return result;
    }

    /**
     * Method setDataTable.
     * @param data_table
     */
    public void setDataTable(IloRow data_table)
    {
		this.setIndexes(data_table.getTableSchema());
		// An existing entry under the same name is replaced.
		dataTableMap.put((String) data_table.getValue(this.nameIndex), data_table);

    }
    
    /**
     * Method setDataTableTxn.
     * @param schema_id
     * @param txn_row
     * @return IloRow
     */
    public IloRow setDataTableTxn(String schema_id, IloPersistentRow txn_row)
    {
    	// A name with no stored row raises IllegalArgumentException.
    	IloRow data_table_row = getDataTable(schema_id);
    	
    	if (data_table_row == null)
    		throw new IllegalArgumentException("Undefined data table : " + schema_id);

    	// The stored row is updated in place. For example, a transaction row with id 42 sets TCN
    	// to 42, and USER_ID and update_date are taken from its TransactionUserId and
    	// TransactionDate.
    	data_table_row.setValue(this.tcnIndex, txn_row.getRowId());
		data_table_row.setValue(this.userIdIndex, txn_row.getValue("TransactionUserId"));
		data_table_row.setValue(this.updateDateIndex, txn_row.getValue("TransactionDate"));
		return data_table_row;
	}
    
    /**
     * Method removeDataTable.
     * @param schema_id
     */
    public void removeDataTable(String schema_id)
    {
    	// Removing a name that is not present does nothing.
    	dataTableMap.remove(schema_id);
    	
    }

    /**
     * Method getSchemaIds.
     * @return Collection<String>
     */
    public Collection<String> getSchemaIds()
    {
    	// TreeMap.keySet is a live view in ascending name order.
    	return dataTableMap.keySet();
    }

    /**
     * Method tostring.
     * 	
     * @return String
     */
    public String toString()
    {
    	// A table "Orders" with id 5 and TCN 12 adds the line "Orders : 5(12)".
    	StringBuffer sb = new StringBuffer("SCENARIO TABLE MAPPING ID(TCN):\n");
    	
    	for(String schema_id : getSchemaIds())
    	    sb.append(schema_id + " : " + getDataTableId(schema_id) + "(" + getDataTableTcn(schema_id) + ")\n");
    	    
    	return sb.toString();
    }
    
    /**
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(Object obj)
    {
    	// Two mappings are equal when their maps hold equal rows under the same names. The indexes
    	// play no part.
    	if (obj instanceof IloDataTableMapping)
    		return dataTableMap.equals(((IloDataTableMapping) obj).dataTableMap);
    	
    	return false;
    }
}
