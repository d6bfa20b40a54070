package ilog.odm.scenario.data;

import ilog.odm.datasvc.IloDuplicateRowException;
import ilog.odm.datasvc.IloRowDifference;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloTableListener;
import ilog.odm.datasvc.internal.IloOrderedTable;
import ilog.odm.datasvc.internal.IloSharable;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.utils.IloSafeIteratorAdaptor;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * An IloTable is a table identified by a key schema . 
 * IloTable is a convenient proxy to an {@link IloOrderedTable}.
 * @serial exclude
 *
 */
@Deprecated
public class IloTable implements Serializable, IloComparable, IloOrderedTable {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private static final long serialVersionUID = 1071794467818614783L;
	
	/**
	 * getSchema returns this field, while getTableSchema asks the delegate. setDelegate changes
	 * only the delegate.
	 */
	private final ilog.odm.datasvc.IloSchema _schema;
	private IloOrderedTable delegate;
	
 	/** 
 	 * Creates a table which will be the visual representation of 
 	 * the schema given in argument. The table's delegate will be an 
 	 * {@link IloOrderedTableImpl}. To use another implementation of 
 	 * {@link IloOrderedTable} have a look to {@link #IloTable(IloOrderedTable)}
 	 * @param schema the schema of the table to create
 	 * @see IloOrderedTable
 	 */
	public IloTable(IloSchema schema) {
		// The cast routes to the constructor taking the datasvc schema type.
		this((ilog.odm.datasvc.IloSchema) schema);
	}

	
 	/** 
 	 * Creates a table which will be the visual representation of the schema 
 	 * given in argument. The table's delegate will be an 
 	 * {@link IloOrderedTableImpl}. To use another implementation of 
 	 * {@link IloOrderedTable} have a look to {@link #IloTable(IloOrderedTable)}
 	 * @param schema the schema of the table to create 
 	 * @see IloOrderedTable
 	 */
	public IloTable(ilog.odm.datasvc.IloSchema schema) {
	  this._schema = schema;
	  // The default delegate requires an IloSchemaImpl. Any other schema implementation throws
	  // ClassCastException here.
	  this.delegate = new IloOrderedTableImpl( (IloSchemaImpl)_schema );
	}
	
	/**
	 * Creates a copy of the table which will contain copies
	 * of all the rows of the source table. Note that the table's delegate will be 
	 * an {@link IloOrderedTableImpl}. To use another implementation of 
	 * {@link IloOrderedTable} have a look to {@link #IloTable(IloOrderedTable)}
	 * @param source the table to copy
	 * @see IloOrderedTable
	 */
	public IloTable(IloTable source) {
	  this._schema = source._schema;
	  this.delegate = new IloOrderedTableImpl( (IloSchemaImpl)_schema );
	  // Each row is copied through makeRowCopy, so the new table does not share row objects with
	  // the source.
	  Iterator it = source.iterator();
	  while(it.hasNext()) {
		IloRow row = (IloRow)it.next();
		IloRow rowCopy = makeRowCopy(row);
		delegate.addRow(rowCopy);
	  }
	}

 	/** 
 	 * Creates a table which will delegate all its actions on the 
 	 * implementation of {@link IloOrderedTable} given in argument. 
 	 * Avoid to mix IloTables created this way with IloTables created with 
 	 * default {@link IloOrderedTableImpl} because those won't be able to 
 	 * share the same rows.
 	 * @param delegate 
 	 * @see IloOrderedTable
 	 */
	public IloTable(IloOrderedTable delegate) {
		// The schema comes from the delegate, keeping both views consistent at creation.
		this._schema = delegate.getTableSchema();
		this.delegate = delegate;
	}	
	
	/**
	 * Set the delegate of this IloTable. Delegate is used by all the method of the 
	 * table which are not related to table's visual representation 
	 * (ie registering listeners, adding/removing rows, etc).
	 * @param delegate the new delegate of this IloTable 
	 * @see IloOrderedTable
	 */
	public void setDelegate(IloOrderedTable delegate) {
		this.delegate = delegate;
	}	

	/**
	 * Return the delegate. This is the {@link IloOrderedTable} which 
	 * is the actual implementation of the IloTable.
	 * @return the delegate 
	 * @see IloOrderedTable
	 */
	public IloOrderedTable getDelegate() {
		return delegate;
	}	
	
	/**
	 * Returns the schema of the table, that is to say the signature plus the key
	 * @return the schema of the table
	 * @see IloSchema
	 */
	public IloSchema getSchema() {
		return (IloSchema) _schema;
	}

	/**
	 * Returns the index'th row in the table order
	 * @param index
	 * @return the row at the given index
	 */
  public IloRow getRowAt(int index) {
    // Positions follow the delegate's ordered rows. An out-of-range index throws from that list.
    return (IloRow) delegate.getOrderedRows().get(index);
  }

  /**
   * Returns the row for the given key
   * @param key
   * @return  the row with this key
   */
  public IloRow getRowAtKey(IloRowKey key) {
		try {
			return (IloRow)delegate.getRowAtKey(key);
		} catch (IloDuplicateRowException e) {
			// When the key matches several rows, the first reported duplicate is returned instead
			// of propagating the exception.
			return (IloRow)e.getDuplicates().iterator().next();
		}	
  }

  /**
   * Inserts the row in this table at the given index. Note that
   * the next indexes are then shifted by one.
   * @param row
   * @param index
   */
  public void insertRowAtIndex(IloRow row, int index) {
		delegate.addRowAtIndex(index, row);
	}
	
	/**
	 * Inserts the internal row in this table at the given index.
	 */
	public void insertRowAtIndex(ilog.odm.datasvc.internal.IloRow row, int index) {
		delegate.addRowAtIndex(index, row);
	}	
	
  /**
   * Adds the row in this table
   * @param row
   */
  public void addRow(IloRow row) {
	delegate.addRow(row);
  }

  /**
   * Removes the row in this table 
   * @param row
   */  
  public void removeRow(IloRow row) {
	delegate.removeRow(row);
  }

  /**
   * Removes the row in this table with the given key
   * @param key
   */
  public void removeRowByKey(IloRowKey key) {
	IloRow row = getRowAtKey(key);
	// A key with no row is ignored, so nothing is removed.
	if ( row != null) {
	  removeRow(row);
	}
  }

	@Override
	public void removeRowAtIndex(int index) {
		delegate.removeRowAtIndex(index);
	}	  
  
  /**
   * @return  the number of rows in this table.
   */
  public int getRowCount() {
    return delegate.getOrderedRows().size();
  }

  /**
   * Returns a new row for this table
   * @return  a new row for this table
   */
	@Override
	public IloRow makeNewRow() {
		return (IloRow) delegate.makeNewRow();
	}
	
	/**
	 * Returns a new row for this table and then performs a copy of the columns values of
	 * a read-only row
	 * @param readOnlyRow the row to be copied
	 */
	public IloRow makeRowCopy(IloRow readOnlyRow) {
		IloRow row = this.makeNewRow();
		// Copies column by column up to this schema's column count. The source row must have at
		// least that many columns.
		for(int iCol = 0; iCol < getSchema().getColumnsCount(); iCol++) {
			row.setValue(iCol, readOnlyRow.getValue(iCol));
		}
		return row;
	}
	
	/**
	 * Returns a new row for this table and then performs an initialization of the fields with
	 * the values provided 
	 * @param values the values to initialize the fields with
	 */
	@Override
	public IloRow makeNewRow(Serializable[] values) {
    	IloRow row = this.makeNewRow();
    	// Values are set by position. Columns past values.length keep whatever makeNewRow gave
    	// them.
    	for(int i=0; i<values.length; i++) {
    		row.setValue(i, values[i]);
    	}
    	return row;
	}
  
  
  /**
   * The iterator{@link java.util.Iterator} on the table rows ({@link IloRow})
   * @return the iterator on the table rows
   */
  public Iterator<IloRow> iterator() {
    // Iteration wraps the delegate's row collection in IloSafeIteratorAdaptor rather than exposing
    // its iterator directly.
    return new IloSafeIteratorAdaptor<IloRow>( (Iterator) delegate.getRows().iterator() );
  }

  /**
   * Returns true if the schema, the row count and all the rows of the table are equals to those of this table
   * else returns false
   * @param other the table to compare with this table
   * @return true if the schema, the row count and all the rows of the table are equals to those of this table
   * else returns false
   */
  @Override
  public boolean isEqualWith(IloComparable other) {
  	// Equal only with another IloTable having an equal schema, the same row count, and equal rows
  	// at each position, so order matters.
  	if ( ! (other instanceof IloTable) ) return false;
  	IloTable table = (IloTable) other;
  	if ( ! table.getSchema().equals(getSchema()) ) return false;
  	if ( table.getRowCount() != getRowCount() ) return false;
	for (int i = 0; i < getRowCount(); i++) {
		ilog.odm.datasvc.IloRow tableRow = table.getRowAt(i);
		ilog.odm.datasvc.IloRow thisRow = getRowAt(i);
		if ( ! IloTableHelper.isEqualWithOtherRow(thisRow, tableRow) ) {
		  return false;
		}
	}
	return true;
  }
  
  /**
   * To print this table : calls {@link IloTableToString#print(OutputStream os, IloTable table)}
   * @param os 
   */
  public void print(OutputStream os) { 
  	IloTableToString.print(os, this);    
  }  
  
	@Override
	public void addRowAtIndex(int index, ilog.odm.datasvc.IloRow row) {
		delegate.addRowAtIndex(index, row);
	}

	@Override
	public List<ilog.odm.datasvc.IloRow> getOrderedRows() {
		return delegate.getOrderedRows();
	}

	@Override
	public void addListener(IloTableListener listener) {
		delegate.addListener(listener);
	}

	@Override
	public void addRow(ilog.odm.datasvc.IloRow row)
			throws IloRuntimeDataException {
		delegate.addRow(row);
	}

	@Override
	public void beginModifications(boolean storeEvents) throws IloRuntimeDataException {
		delegate.beginModifications(storeEvents);
	}

	@Override
	public void decContentReference() {
		delegate.decContentReference();
	}

	@Override
	public void endModifications() {
		delegate.endModifications();
	}

	@Override
	public Collection<IloRowDifference> getDifferenceWith(
			ilog.odm.datasvc.IloTable table) {
		return delegate.getDifferenceWith(table);
	}

	@Override
	public String getId() {
		return delegate.getId();
	}

	@Override
	public IloRow getRowAtId(Long rowId) {
		return (IloRow)delegate.getRowAtId(rowId);
	}

	@Override
	public IloRow getRowAtKey(ilog.odm.datasvc.IloRowKey key) {
		// Unlike getRowAtKey(IloRowKey), duplicates are not resolved here; the delegate's
		// behaviour applies as is.
		return (IloRow)delegate.getRowAtKey(key);
	}

	@Override
	public Collection<ilog.odm.datasvc.IloRow> getRows() {
		return delegate.getRows();
	}

	@Override
	public ilog.odm.datasvc.internal.IloSchema getTableSchema() {
		return delegate.getTableSchema();
	}

	@Override
	public void incContentReference() {
		delegate.incContentReference();
		
	}

	@Override
	public boolean isContentUnloadable() {
		return delegate.isContentUnloadable();
	}

	@Override
	public boolean isInSync() {
		return delegate.isInSync();
	}

	@Override
	public boolean isKeyIndexValid() {
		return delegate.isKeyIndexValid();
	}

	@Override
	public boolean isModified() {
		return delegate.isModified();
	}

	@Override
	public ilog.odm.datasvc.IloRowKey makeRowKey(Serializable[] values) {
		return delegate.makeRowKey(values);
	}

	@Override
	public void removeAllRows() {
		delegate.removeAllRows();
		
	}

	@Override
	public void removeListener(IloTableListener listener) {
		delegate.removeListener(listener);
		
	}

	@Override
	public void removeRow(ilog.odm.datasvc.IloRow row)
			throws IloRuntimeDataException {
		delegate.removeRow(row);
		
	}

	@Override
	public void removeRowById(Long rowId) {
		delegate.removeRowById(rowId);
	}

	@Override
	public void removeRowByKey(ilog.odm.datasvc.IloRowKey key) {
		// Goes straight to the delegate, unlike the IloRowKey overload, which looks the row up
		// first.
		delegate.removeRowByKey(key);
	}

	@Override
	public Date getLastModificationDate() {
		return delegate.getLastModificationDate();
	}

	@Override
	public IloUser getLastModifier() {
		// The delegate must also implement IloSharable, or this throws ClassCastException.
		return ((IloSharable)delegate).getLastModifier();
	}

	@Override
	public Date getLastModificationDateFromLastSync() {
		return delegate.getLastModificationDateFromLastSync();
	}

	@Override
	public ilog.odm.datasvc.IloUser getLastModifierFromLastSync() {
		return delegate.getLastModifierFromLastSync();
	}

  @Override
  public void prepareBulkInsert(int size) {
    delegate.prepareBulkInsert(size);
  }
}
