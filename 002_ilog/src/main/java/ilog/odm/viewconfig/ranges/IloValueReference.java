package ilog.odm.viewconfig.ranges;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.viewconfig.IloStudioConfigException;

import java.io.Serializable;
import java.util.List;

/**
 * The class to make a reference to a specific position in a scenario
 * <p>
 * This class contains definition information in terms of row index or row key, and column name.
 * <p>
 * At run-time it could be used (through
 * {@link #getValue(IloTableContainer)}) to get current scenario values.
 * This class would be used for getting values like remaining duration 
 * for a task, current speed of a truck, or the current cost of the supply chain. 
 * A reference describes a way to look for a value in a table for a given row and column.
 * <p>
 * A reference is not only a value, but also has a type and possibly some dependencies
 * on other tables.
 */
public class IloValueReference implements Serializable,IloValueDescription{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    private static final long serialVersionUID = 1L;
     
    private final String _tableId;
    private final IloSchema _schema;
    private final int _columnIndex;
    /**
     * _rowIndex is used only when _rowKey is null. The key constructor leaves it at 0.
     */
    private int _rowIndex;
    /**
     * A non-null key selects lookup by key; null selects lookup by position.
     */
    private IloRowKey _rowKey=null;
   
    /**
     * Make a reference to a specific position in a scenario, referenced by its row index and column name.
     * @param tableId the name of the table identifier that might contain the information required by this
     *   class
     * @param schemaCatalog the schema catalog that gives access to schema information for the column
     * @param columnId the name of the column containing the current information
     * @param rowIndex the index of the row in the table.This index is valid when the table is initialized.
     * If a row is inserted or deleted from the table after initialization, the information provided might be wrong.
     */
    public IloValueReference(String tableId, IloSchemaCatalog schemaCatalog,String columnId,int rowIndex) throws IloStudioConfigException
    {
          _tableId = tableId;
          _rowIndex = rowIndex;
          // The schema is used on the next line without a null test, so an unknown table ends in
          // NullPointerException rather than IloStudioConfigException.
          _schema=schemaCatalog.getTableSchema(tableId);
          _rowKey = null;
          _columnIndex=_schema.getColumnIndex(columnId);
          // -1 marks a column the schema does not know.
          if (_columnIndex == -1)
              throw new IloStudioConfigException("Column "+columnId+" is not in the schema");//$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Make a reference to a specific position in a scenario, referenced by its column name and row key.
     * @param tableId the name of the table identifier that might contain the information required by this
     *   class
     * @param schemaCatalog the schema catalog that gives access to schema information for the column
     * @param columnId the name of the column containing the current information
     * @param rowKey the key used to reference the row containing the value.
     */
    public IloValueReference(String tableId, IloSchemaCatalog schemaCatalog,String columnId,IloRowKey rowKey) throws IloStudioConfigException
    {
          // A null key is rejected here because getValue would otherwise fall back to positional
          // lookup at row index 0.
          if(rowKey==null)
        	  throw new NullPointerException("The rowKey should not be null");
          _tableId = tableId;
          _rowKey = rowKey;
          _schema=schemaCatalog.getTableSchema(tableId);
          _columnIndex=_schema.getColumnIndex(columnId);
          if (_columnIndex == -1)
              throw new IloStudioConfigException("Column "+columnId+" is not in the schema");//$NON-NLS-1$ //$NON-NLS-2$
    }

    
	/**
     * returns the value given by the reference for the specified scenario.
     * @param tableContainer A table container.
     * @return the value of this reference, which is the value of the column in the referenced row of the table
     * in the tableContainer referenced by the tableId, or <tt>null</tt> if there is no row to show value of
     * or if there is no table with this tableId in the container.
     */	
    public Serializable getValue(IloTableContainer tableContainer) {
        IloOrderedTable table = (IloOrderedTable)tableContainer.getTable(_tableId);
        if (table == null)
            return null;
        if(_rowKey==null){
	        List<IloRow> rows = table.getOrderedRows();
	        if (rows.size() <= _rowIndex) return null;
	        return (rows.get(_rowIndex)).getValue(_columnIndex);
	    }
	    else{
	    	// Key lookup follows the row even when its position changes. A key with no matching
	    	// row yields null.
	    	IloRow r = table.getRowAtKey(_rowKey);
	    	if(r==null) return null;
	    	return r.getValue(_columnIndex);
	    }
    }
    
    /**
     * returns the data type of values provided by this reference.
     * @return the type as a Java Class of values provided by this reference
     */
    public Class getValueClass(){
        // The type comes from the schema, not from current data, so it is known before any table
        // is loaded.
        return _schema.getColumnAtIndex(_columnIndex).getDataType().getJavaClass();
    }

    /**
	 * returns the list of tableId this object depends on.
	 * 
	 * @return an array containing a single string naming the table which contains reference
	 */
	public String[] getTableIdDependencies() {
		return new String[] { _tableId };
	}
    
    /**
     * return whether the value of this reference depends on the table.
     * @param  tableId the name of the table to test for dependency on this reference
     * @return <tt>true</tt> if the tableId is the tableId contained in this reference
     
     */
    public boolean depends(String tableId) {
        // Only the owning table counts as a dependency. A null tableId throws
        // NullPointerException.
        return tableId.equals(_tableId);
    }
    /**
     * get the index of the column used in this reference.
     * @return the column index used in this reference
     */
    public int getColumnIndex(){
    	return _columnIndex;
    }
    /**
     * get the index of the row used in this reference.
     * @return the row index used in this reference
     */
    public int getRowIndex(){
    	// This is meaningful only for references built with a row index. Key-based references
    	// return 0.
    	return _rowIndex;
    }



}
