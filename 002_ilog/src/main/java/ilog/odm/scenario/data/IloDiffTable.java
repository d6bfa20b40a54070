package ilog.odm.scenario.data;

import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloSchema;
import ilog.odm.datasvc.internal.IloTable;
import ilog.odm.datasvc.internal.IloTableHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 
 * <TT>IloDiffTable</TT> objects represent the difference between two tables.
 * <p>
 * In order to create the object difference, two tables must be given to the constructor.
 * The rows are compared and built into 3 categories :
 * <ul>
 * <li> Added rows : rows present only in second table</li>
 * <li> Modified rows : pairs of corresponding rows (the same primary key value).
 * Two corresponding rows can contain differences in values of their columns.</li>
 * <li> Removed rows : rows present only in first table</li>
 * </ul>
 * </p>
 * The two last categories imply the first table must have a primary key.
 * 
 */
public class IloDiffTable{

	/** 
	 * @System_internal
	 */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    private final IloSchema _schema ;
    private final ArrayList<IloRow> _added ;
    /**
     * Keyed by the row key of the reference row, so each key holds at most one before/after pair.
     */
    private final HashMap<IloRowKey,RowPair> _modified;
    private final ArrayList<IloRow> _removed ;
    private boolean _sameTables;
 
    /**
     * Constructs a <TT>IloDiffTable</TT> instance.
     * Rows of both tables are matched by their row key.
     * @param refTable reference table for compare
     * @param newTable latest version of <TT>refTable</TT>  
     * @throws IllegalArgumentException if <TT>newTable</TT> is null.  
     * 
     */
    public IloDiffTable(IloTable refTable,IloTable newTable){
        // refTable is used here, before any argument check, so it must not be null; the schema of
        // the diff always comes from refTable.
        this(refTable.getTableSchema());
        // Starts true; every branch below that records an added, removed or modified row clears
        // it.
        _sameTables = true;
        if (newTable == null){
        throw new IllegalArgumentException("Diff Table doesn't support null table");
        }
        IloSchema schema = newTable.getTableSchema();
        if (!schema.equals(_schema)){
        throw new IllegalArgumentException("Invalid argument for building diff table : the table must have the same schema ");
        }
        // Keys of newTable rows already matched to a reference row; the second pass uses them to
        // find rows that exist only in newTable.
        HashSet<IloRowKey> table2identifiedRows = new HashSet<IloRowKey>();
        // we start by the table
        Iterator<ilog.odm.datasvc.IloRow> rowsIt = refTable.getRows().iterator();
        for (;rowsIt.hasNext();){
        IloRow row = IloRow.As.internal(rowsIt.next());
        
        IloRowKey key = row.getRowKey();
        IloRow  row2 = newTable.getRowAtKey(key);
        if (row2 == null){ //not found table2
            _sameTables = false;
            addRemovedRow(row);
        }else{
            table2identifiedRows.add(key);
            // Matched rows with equal values are recorded only in the key set, not in any
            // category.
            if (!IloTableHelper.isEqualWithOtherRow(row, row2)){
                _sameTables = false;
                addNewModifiedRow(row,row2);
            }
        }
        }
        // This pass must run after the first one, because it relies on the key set filled there.
        Iterator<ilog.odm.datasvc.IloRow> rowsIter2 = newTable.getRows().iterator();
        for (;rowsIter2.hasNext();){
        IloRow row2 = IloRow.As.internal(rowsIter2.next());
        IloRowKey key =  row2.getRowKey();
        if (! table2identifiedRows.contains(key)){
        	_sameTables = false;
        	addNewRow(row2);
        }

        }
    }

    /**
     * create an empty <code>DiffTable</code> 
     * @param tableSchema schema of table in which rows will be added, modified or removed
     */
    public IloDiffTable(IloSchema tableSchema){
    _schema = tableSchema ;
    _added = new ArrayList<IloRow>( 0 );
    _modified = new HashMap<IloRowKey,RowPair>(0);
    _removed = new ArrayList<IloRow>( 0 );
    }


    /**
     * @return  schema of table for which this difftable applies
     */
    public IloSchema getSchema()
    {
	return _schema ;
    }


    /**
     * add one row to the set of added rows
     * @param row the added row
     */
    private void addNewRow( IloRow row )
    {
	_added.add( row ) ;
    }

    /**
     * add one row to the set of modified rows
     * @param r1 row before modification
     * @param r2 row after modification
     */
    private void addNewModifiedRow( IloRow r1, IloRow r2 )
    {
    IloRowKey key = r1.getRowKey();
    // A second pair for the same key throws IllegalStateException rather than replacing the first.
    if (_modified.containsKey(key))
        throw new IllegalStateException("Try to add duplicate row to table " + _schema.getId());
    _modified.put(key,new RowPair(r1, r2) );
    }

    /**
     * returns the set of primary keys for the modified rows
     * @return the set of primary keys for the modified rows
     */
    public Collection<IloRowKey> getModifiedRowKeys()
    {
	// This is the live key set of the map, not a copy, so removing a key here also drops its pair.
	return _modified.keySet() ;
    }

    /**
     * returns the reference version of the modified row associated to the specified primary key
     * @param rowKey the primary key value for the modified row
     * @return the reference row associated to this primary key value, or null if none
     */
    public IloRow getModifiedRowReference(IloRowKey rowKey)
    {
    RowPair rp = _modified.get(rowKey);
    if (rp==null)
        return null;
	return rp.getRefRow();
    }

    /**
     * returns the new version of the modified row associated to the specified primary key
     * @param rowKey the primary key value for the modified row
     * @return the new row associated to this primary key value, or null if none
     */
    public IloRow getModifiedRow(IloRowKey rowKey)
    {
    RowPair rp = _modified.get(rowKey);
    if (rp==null)
        return null;
    return rp.getNewRow();
    }

    /**
     * returns the added rows
     * @return the added rows in the form of a collection
     */
    public Collection<IloRow> getAddedRows()
    {
	// The internal list itself is returned, so changes by the caller change this diff.
	return _added ; 
    }

    /**
     * returns the removed rows
     * @return the removed rows in the form of a collection
     */
    public Collection<IloRow> getRemovedRows()
    {
	// The internal list itself is returned, so changes by the caller change this diff.
	return _removed ;
    }

    /**
     * add one row in the set of the removed rows
     * @param row  removed row
     */
    private void addRemovedRow( IloRow row )
    {
	_removed.add( row ) ;
    }

   /**
    * tells if the 2 tables are identical
    * @return true if both tables are identical :
    * <br> i.e. if all rows are identicals, and if there is no added or removed rows.  
    */
   public boolean areTablesEquals(){
        // A diff built only from a schema keeps the default value false, even though it holds no
        // differences.
        return _sameTables;
   }

    static private class RowPair{
        IloRow _refRow;
        IloRow _newRow;
        RowPair(IloRow refRow, IloRow  newRow){
                _refRow= refRow;
                _newRow=newRow;
        }
        
    public IloRow getNewRow() {
		return _newRow;
	}
	public IloRow getRefRow() {
		return _refRow;
	}        
    }
    
    
}
