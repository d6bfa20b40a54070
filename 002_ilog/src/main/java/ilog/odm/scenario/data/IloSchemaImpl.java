/*
 * Represents a table schema as a column signature plus a primary key given as column positions.
 * The constructors, or a later call to init, take the columns, key indexes and foreign-key
 * descriptors. init checks the key indexes, attaches each descriptor to this schema, works out
 * whether the schema is derived, and builds the key column list and id set that the key lookups
 * read. hashCode and getDefaultValues are computed on first use and cached in fields. equals
 * extends the superclass comparison by matching key columns position by position.
 */
package ilog.odm.scenario.data;

import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.IloSignatureImpl;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A Schema is an IloSignature to which a primary key is added.
 */
public class IloSchemaImpl extends IloSignatureImpl implements ilog.odm.datasvc.internal.IloSchema, IloSchema {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private static final long serialVersionUID = 8154448633898093426L;

	/**
	 * Positions into the column list, in key order. The array passed to init is kept as is, and
	 * getKeyColumnsIndexes hands back this same array.
	 */
	private int[]            _keyColumnIndexes; 
	private String           _concreteName;
	private boolean          _singleRow;
	private IloSchemaCatalog _schemaCatalog;
	private ilog.odm.datasvc.IloSchema _systemSchema;
	/**
	 * Cache for hashCode(): filled on its first call and reused after that. Nothing in this class
	 * clears hashCodeComputed.
	 */
	private int              hashCode;
	private boolean          hashCodeComputed = false;
	private boolean          derived = false;
	/**
	 * Built on the first call to getDefaultValues and then reused.
	 */
	private Serializable[] defaultValues;	
	
	/**
	 *  Constructor of IloSchemaImpl, with empty fk
	 * @param id schema's id
	 * @param columns all columns
	 * @param keyColumnsIndexes
	 */
    public IloSchemaImpl(String       id,	IloColumnImpl[]  columns, int[] keyColumnsIndexes) {
		   // An empty descriptor array makes init's foreign-key loop do nothing.
		   this(id, columns, keyColumnsIndexes, new IloForeignKeyDescriptorImpl[0]);
    }

	/**
	 * @param id schema's id
	 * @param columns all columns
	 * @param keyColumnsIndexes
	 * @deprecated use {@link #IloSchemaImpl(String, ilog.odm.scenario.data.IloColumnImpl[], int[])} instead  
	 */
	@Deprecated
    public IloSchemaImpl(String       id,	IloColumn[]  columns, int[] keyColumnsIndexes) {
		   this(id, convertToArrayOfImpl(columns), keyColumnsIndexes);
   }    
	@Deprecated
	private static IloColumnImpl[] convertToArrayOfImpl(IloColumn[] columns) {
		IloColumnImpl[] columnsImpl = new IloColumnImpl[columns.length];
		// System.arraycopy checks each element's type, so a column that is not an IloColumnImpl
		// throws ArrayStoreException here.
		System.arraycopy(columns, 0, columnsImpl, 0, columns.length);
		return columnsImpl;
	}    
    /**
     *  Constructor of IloSchemaImpl
     * 
     * @param id schema's id
     * @param columns all columns
     * @param keyColumnsIndexes
     * @param foreignKeyDescriptors foreign keys
     */
    public IloSchemaImpl(String       id,	
    		             IloColumnImpl[]  columns, 
    		             int[] keyColumnsIndexes,
    		             IloForeignKeyDescriptorImpl[] foreignKeyDescriptors) {
   	
       super(id);
       // Runs after super(id) because init reads getId() to decide the derived flag.
       init(columns, keyColumnsIndexes, foreignKeyDescriptors);    
    }  

    /**
     * Creates a schema without columns. You shall call {@link #init(IloColumnImpl[], int[], IloForeignKeyDescriptorImpl[]) }
     * to initialize this object after creation.
     * @param id
     */
    public IloSchemaImpl(String id) {
    	// Until init runs, the key index array and key collections stay null, so the key methods
    	// need init to have been called first.
    	super(id);
    }
    public void init(
    		IloColumnImpl[]  columns, 
    		int[] keyColumnsIndexes,
    		IloForeignKeyDescriptorImpl[] foreignKeyDescriptors) {

    	// Must come first: getColumnAt below reads the column list that the superclass init sets.
    	super.init(columns, foreignKeyDescriptors);
    	this._keyColumnIndexes = keyColumnsIndexes;
    	
    	// getColumnAt fails with IndexOutOfBoundsException for an out-of-range key index, before
    	// any descriptor is attached or key list is built.
    	for (int i = 0; i < _keyColumnIndexes.length; i++) {
    		// check that the index is valid
    		getColumnAt(_keyColumnIndexes[i]);
    	}
    	for (int i = 0; i < foreignKeyDescriptors.length; i++) {
    		foreignKeyDescriptors[i].setSourceTableSchema(this);
    	}
    	// A schema is derived when its id starts with the derived namespace id plus "."; for a
    	// namespace id "d", the id "d.x" matches but "dx" does not.
    	derived = getId().startsWith(IloNameSpaceProfileManager.getDerivedNameSpaceId().toString()+".");
    	// Otherwise it is derived only when every column is derived; a schema with no columns
    	// stays not derived.
    	if (!derived && !this.getColumnsList().isEmpty() ) { // TODO Is it possible to have a schema with no columns ?
    		// All the columns are derived ?
    		derived = true;
    		for (ilog.odm.datasvc.IloColumn column : getColumnsList()) {   
    			if (!column.isDerived()) {
    				derived = false;
    				break;
    			}
    		}
    	}
    	// Key state is rebuilt on each init. _keyColumnsUM is a read-only view over _keyColumns,
    	// so it follows later changes to that list.
    	_keyColumns = new ArrayList<ilog.odm.datasvc.IloColumn>();
    	_keyColumnsUM = Collections.unmodifiableList(_keyColumns);
    	_keyColumnIds = new HashSet<String>();
    	for (int i = 0; i < _keyColumnIndexes.length; i++) {
    		ilog.odm.datasvc.IloColumn column = getColumnAt(_keyColumnIndexes[i]);
    		_keyColumns.add(column);
    		_keyColumnIds.add(column.getId());
    	}    	
    }

    List<ilog.odm.datasvc.IloColumn> _keyColumns;
    List<ilog.odm.datasvc.IloColumn> _keyColumnsUM;
    Set<String> _keyColumnIds;
		@Override
		public List<ilog.odm.datasvc.IloColumn> getPrimaryKeyColumns() {
			return _keyColumnsUM;
		}	    	
		@Override
		public boolean isPrimaryKeyColumn(String id) {
			// Looks up the column id in the set filled by init.
			return _keyColumnIds.contains(id);
		}		

    /**
     * Returns an array of key columns
     * @return an array of key columns
     */
    @Override
    public IloColumn[] getKeyColumns() {
       // Builds a new array on each call, in the same order as the key indexes.
       IloColumn[] keyColumns = new IloColumn[_keyColumnIndexes.length];

       for (int i = 0; i < _keyColumnIndexes.length; i++) {
           keyColumns[i] = getColumnAt(_keyColumnIndexes[i]);
       }
       return keyColumns;
    }
    
    /**
     * Returns an array of indices of the key columns
     * @return an array of indices of the key columns
     */
    @Override
    public int[] getKeyColumnsIndexes() {
       return _keyColumnIndexes;
    }

    
    @Override
    public boolean equals(Object obj) {
       if ( !(obj instanceof IloSchemaImpl)) return false;
       IloSchemaImpl o = (IloSchemaImpl) obj;

       // After the superclass match, key columns are compared in order, so keys [0,2] and [2,0]
       // are equal only if those column pairs are themselves equal.
       if ( super.equals(obj) ) {
          int[] otherKeyColumnIndexes = o.getKeyColumnsIndexes();
          
          if ( otherKeyColumnIndexes.length != _keyColumnIndexes.length ) {
    		 System.err.println( "[IloSchema.equals] keycol nb pb");
              return false;
          }
          
          for (int i = 0; i < _keyColumnIndexes.length; i++) {
			 if ( ! getColumnAt(_keyColumnIndexes[i])
				  .equals(o.getColumnAt(otherKeyColumnIndexes[i])) ) {
	    		 System.err.println( "[IloSchema.equals] keycol nb "+i+" pb");
				return false;
			 }
         }
          
          return true;
       } else {
          return false;
       }
    }

    @Override
    public boolean isKeyIndex(int colIndex) {
    	// Linear scan over the key indexes; duplicate indexes do not change the result.
    	for (int i=0; i<_keyColumnIndexes.length; i++) { 
    		if (colIndex == _keyColumnIndexes[i]) return true;
    	}
    	return false;
    }
    
    @Override
    public int hashCode() {
    	if ( ! hashCodeComputed) {
    		// Sums the superclass hash, the hashes of the key columns and the hashes of the
    		// foreign-key descriptor ids; addition makes the result independent of the order of
    		// the descriptor ids.
    		int hash = super.hashCode();
    		for (int i = 0; i < _keyColumnIndexes.length; i++) {
    			hash += getColumnAt(_keyColumnIndexes[i]).hashCode();
    		}
    		for (Iterator it = foreignKeyDescriptorIds(); it.hasNext();) {
    			hash += it.next().hashCode();
    		}
    		hashCode = hash;
    		hashCodeComputed = true;
    	}
    	return hashCode;
    }

    /**
     * Method from IloSignature
     * Returns an Iterator on the ids of the foreign key descriptors.
     * 
     * @return an Iterator on the foreign key descriptor ids
     */
	@Override
	public Iterator foreignKeyDescriptorIds() {
		return super.foreignKeyDescriptorIds();
	}

	@Override
	public IloColumnImpl getColumnAt(int index) {
		// The cast throws ClassCastException if a stored column is not an IloColumnImpl.
		return (IloColumnImpl) getColumnsList().get(index);
	}

	@Override
	public int getColumnIndex(String name) {
		return super.getColumnIndex(name);
	}

	@Override
	public int getColumnsCount() {
		return super.getColumnsCount();
	}

	@Override
	public String getDisplayName(int column) {
		return super.getDisplayName(column);
	}

	@Override
	public IloForeignKeyDescriptor getForeignKeyDescriptorById(String id) {
		return super.getForeignKeyDescriptorById(id);
	}

	@Override
	public IloForeignKeyDescriptorImpl[] getForeignKeyDescriptorsForCol(int colIdx) {
		return super.getForeignKeyDescriptorsForCol(colIdx);
	}

	@Override
	public String getId() {
		return super.getId();
	}

	@Override
	public IloColumnImpl getColumn(String id) {
		int index = getColumnIndex(id);
		// getColumnIndex gives -1 when no column matches, and that case returns null.
		return index == -1 ? null : getColumnAtIndex(index);
	}

	@Override
	public IloColumnImpl getColumnAtIndex(int index) {
		return (IloColumnImpl) getColumnsList().get(index);
	}

	@Override
	public String getConcreteName() {
		return _concreteName;
	}

	@Override
	public IloForeignKey getForeignKey(String id) {
		return (IloForeignKey) getForeignKeyDescriptorById(id);
	}

	@Override
	public Collection<IloForeignKey> getForeignKeys() {
		return super.getForeignKeys();
	}

	@Override
	public IloSchemaCatalog getSchemaCatalog() {
		return _schemaCatalog;
	}

	public void setSchemaCatalog(IloSchemaCatalog value) {
		this._schemaCatalog = value;
	}

	public void setConcreteName(String value) {
		this._concreteName = value;
	}

	public ilog.odm.datasvc.IloSchema getSystemSchema() {
		return _systemSchema;
	}

	public void setSystemSchema(ilog.odm.datasvc.IloSchema schema){
		this._systemSchema = schema;
	}
	
	@Override
	public boolean isSingleRow() {
		return _singleRow;
	}

	public void setSingleRow(boolean singleRow) {
		this._singleRow = singleRow;
	}
	
	@Override
	public boolean isDerived() {
		return derived;
	}	
	
	public static ilog.odm.datasvc.internal.IloSchema asInternal(ilog.odm.datasvc.IloSchema u) {
		// Plain casts that throw ClassCastException when the schema does not implement the target
		// type.
		return (ilog.odm.datasvc.internal.IloSchema) u;
	}	
	
	public static IloSchemaImpl asImpl(ilog.odm.datasvc.IloSchema u) {
		return (IloSchemaImpl) u;
	}
	@Override
	public Serializable[] getDefaultValues() {
		// Sized from the column count at the first call. Later calls return the same array, so
		// changes a caller makes to it persist.
		if (defaultValues == null) {
			int size = getColumnsList().size();
			defaultValues = new Serializable[size];
			for (int i=0; i<size;i++) {
				defaultValues[i] = getColumnAtIndex(i).getDefaultValue();
			}
		}
		return defaultValues;
	}	
}
