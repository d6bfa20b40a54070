package ilog.odm.scenario.data;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;

/**
 * 
 * This class represents a table row or a column which is linked to a row 
 */
public class IloLinkedData{
	/** 
	 * @System_internal
	 */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	IloRow _row;
    IloTable _table;
    /**
     * -1 means the whole row is linked rather than one column; only the four-argument constructor
     * sets a column.
     */
    int _colIndex = -1;
    String _tableId;
    public IloLinkedData(String id, IloTable table,IloRow row){
	_table = table;
	_row = row;
	_tableId = id;
    }
    public IloLinkedData(String id, IloTable table,IloRow row,int columnIndex){
	this(id, table, row);
	_colIndex = columnIndex;
    }
    public int getColumnIndex(){
	return _colIndex;
    }
    public IloRow getRow(){
	return _row;
    }
    public IloTable getTable(){
	return _table;
    }
    public IloRowKey getRowKey(){
    // The row must not be null here.
    return _row.getRowKey();
    }

    /**
     * @return Id of the table
     * @deprecated see {@link IloLinkedData#getTableId()} 
     */
    @Deprecated
    public IloTableId getOldTableId(){
    return IloTableId.newTableId(_tableId);
    }

    public String getTableId(){
        return _tableId;
    }

    /**
     * @return Key of a row whose one column is linked to a data table
     * @deprecated Replaced by {@link #getRowKey()}
     */
    @Deprecated
    public ilog.odm.scenario.data.IloRowKey getOldRowKey(){
    // This cast succeeds only when the row key is an instance of the older scenario.data type.
    return (ilog.odm.scenario.data.IloRowKey) _row.getRowKey();
    }
}
