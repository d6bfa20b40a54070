package ilog.odm.scenario;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.data.IloForeignKeyDescriptorImpl;
import ilog.odm.utils.IloSafeIteratorAdaptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class represents a signature. A signature is a set of columns (that
 * is store as an IloColumn list) that can be available for the different
 * tables (IloTable).
 */
public class IloSignatureImpl implements IloSignature {

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = 299244065946777518L;

    private List< IloColumn >          _columnsList;
    /**
     * Shares its data with _columnsList, so it always shows the current columns.
     */
    private List< IloColumn >          _columnsListUM; //unmodifiable view of _columnsList, returned by getColumnsList()
    /**
     * Maps each column id to its Integer position; init fills it and getColumnIndex reads it.
     */
    private HashMap                    _columnNames;
    private final String               _id;
    private HashMap<String, IloForeignKeyDescriptorImpl>      _foreignKeyDescriptors = null;

    /**
     * Null until the first hashCode call, then kept.
     */
    private Integer hashCode;

    /**
     * Constructor of an IloSignature Object
     * 
     * @param id The id of the Signature
     * @param columns the list of columns of the signature
     */
    public IloSignatureImpl (String id, IloColumnImpl[] columns) {
        // Passes an empty array, not null, because init asserts non-null and loops over it.
        this(id,columns,new IloForeignKeyDescriptorImpl[0]);
    }

    public IloSignatureImpl (String id, IloColumnImpl[] columns, IloForeignKeyDescriptorImpl[] foreignKeyDescriptors) {
        // Interned id; a null id throws NullPointerException here.
        _id = id.intern();
        init(columns, foreignKeyDescriptors);
    }

    /**
     * Only sets the id; subclasses must call init afterwards.
     * @param id The id of the Signature
     */
    protected IloSignatureImpl(String id) {
        // Until init runs, the columns, name map and foreign key map are null and most methods
        // throw NullPointerException.
        _id = id.intern();
    }

    /**
     * Initializes the columns and the foreignkeys.
     *
     * @param columns the list of columns of the signature
     * @param foreignKeyDescriptors the foreignKeyDescriptors of the signature
     */
    protected void init(
        IloColumnImpl[] columns, IloForeignKeyDescriptorImpl[] foreignKeyDescriptors) {
        // Copies the caller's array, so later writes to that array do not change the signature.
        _columnsList = new ArrayList<IloColumn>(Arrays.asList(columns));
		_columnsListUM = Collections.unmodifiableList(_columnsList);
        _columnNames = new HashMap();
        assert foreignKeyDescriptors!=null;
        for (int i=0;i<_columnsList.size();i++) {
            IloColumn column = _columnsList.get(i);
            // Column ids must be unique. A repeat at position 3 of the id at position 1 fails with
            // "Column nb 3 and Column nb 1 have the same name".
            if (_columnNames.containsKey(column.getId())) {
                throw new IllegalArgumentException("Column nb "+i+" and Column nb "+_columnNames.get(column.getId())+" have the same name ("+column.getId()+") in the signature of schema of id \""+_id+"\"");
            }
            _columnNames.put(column.getId(), i);
        }
        this._foreignKeyDescriptors = new HashMap<String, IloForeignKeyDescriptorImpl>();
        for (int i=0;i<foreignKeyDescriptors.length;i++) {
            String fkId = foreignKeyDescriptors[i].getId();
            // Foreign key ids must be unique within the signature.
            if (this._foreignKeyDescriptors.containsKey(fkId)) {
                throw new IllegalArgumentException("there are at least 2 foreignKeyDescriptors with the same id \""+fkId+"\".");
            }
            this._foreignKeyDescriptors.put(fkId, foreignKeyDescriptors[i]);
            //check that columns indexes exist in the signature.
            for (int j=0;j<foreignKeyDescriptors[i].getSourceColumnIndexes().length;j++) {
                // Called only for its bounds check. A source index outside 0..columnsCount-1
                // throws IndexOutOfBoundsException from the list and stops construction.
                getColumnAt(foreignKeyDescriptors[i].getSourceColumnIndexes()[j]);
            }
        }
    }

    /**
     * Returns the Iterator that enumerate foreignKeyDescriptorId of the signature
     * 
     * @return the Iterator that enumerate foreignKeyDescriptorId of the signature
     */
    public Iterator foreignKeyDescriptorIds() {
        // Iterates the foreign key ids in HashMap order, which is unspecified.
        return new IloSafeIteratorAdaptor(this._foreignKeyDescriptors.keySet().iterator());
    }

    /**
     * Returns foreignKeyDescriptors that have Id
     * 
     * @param id The id of the requested foreignKeyDescriptor
     * @return the foreignKeyDescriptors that have Id
     */
    public IloForeignKeyDescriptor getForeignKeyDescriptorById(String id) {
        // Null when no descriptor has this id.
        return this._foreignKeyDescriptors.get(id);
    }

    /**
     * Returns an unmodifiable collection of all foreignKeys of this
     * 
     * @return an unmodifiable collection of all foreignKeys of this
     */
    protected Collection getForeignKeys() {
        return Collections.unmodifiableCollection(this._foreignKeyDescriptors.values());
    }

    public String getDisplayName(int colIdx) {
        return ((ilog.odm.scenario.data.IloColumn)_columnsList.get(colIdx)).getDisplayName();
    }

    public String getId() {
        return _id;
    }

    public int getColumnsCount() {
        return _columnsList.size();
    }

    public int getColumnIndex(String name) {
        Integer index = (Integer) _columnNames.get(name);
        return index == null ? -1 : index.intValue();
    }

    public IloColumnImpl[] getColumns() {
        // A new array each call, so changing it leaves the signature alone; the column objects in
        // it are shared.
        return _columnsList.toArray(new IloColumnImpl[0]);
    }

    /**
     * Returns unmodifiable list of columns according to the signature.
     * Unmodifiable means that you cannot modified the columns of a signature by modifying 
     * its columns list; you can nonetheless modify the column themselves (It's up to the 
     * column class to provide ways to either modify their own content or not).
     *
     * @return the IloColumn IloList
     */
    public List<IloColumn> getColumnsList() {
        return _columnsListUM;
    }

    public IloColumnImpl getColumnAt(int colIdx) {
        return (IloColumnImpl)_columnsList.get(colIdx);
    }

    /**
     * Only IloSignatureImpl instances can be equal: same id, same columns in the same order, and
     * equal foreign key maps.
     */
    public boolean equals(Object obj) {
        if(obj instanceof IloSignatureImpl){
            IloSignatureImpl other = (IloSignatureImpl)obj;
            if(! this._id.equals(other.getId())){
                return false;
            }
            if(this._columnsList.size() != other.getColumnsCount()) {
                return false;
            }
            for(int i=0 ; i<other.getColumnsCount() ; i++){
                if(! this._columnsList.get(i).equals(other.getColumnAt(i))){
                    return false;
                }
            }
            if (this._foreignKeyDescriptors==null) {
                if (other._foreignKeyDescriptors!=null) {
                    return false;
                }
            } else
                if (!other._foreignKeyDescriptors.equals(this._foreignKeyDescriptors)) {
                    return false;
                }
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Returns the foreignKeyDescriptors which apply to the column colIdx
     * @param colIdx The index of the column to check
     * @return the foreignKeyDescriptors that apply to the column colIdx
     */
    public IloForeignKeyDescriptorImpl[] getForeignKeyDescriptorsForCol(int colIdx) {
        // A descriptor is added once even if it lists colIdx several times. The order is
        // unspecified, and the array is empty when no descriptor uses the column.
        Vector<IloForeignKeyDescriptorImpl> result = new Vector<IloForeignKeyDescriptorImpl>();
        Iterator<IloForeignKeyDescriptorImpl> it = this._foreignKeyDescriptors.values().iterator();
        while (it.hasNext()) {
            IloForeignKeyDescriptorImpl fkDesc = it.next();
            for (int i=0;i<fkDesc.getSourceColumnIndexes().length;i++) {
                if(fkDesc.getSourceColumnIndexAt(i)==colIdx) {
                    result.add(fkDesc);
                    break;
                }
            }
        }
        return result.toArray(new IloForeignKeyDescriptorImpl[0]);
    }

    /**
     * Note: Please do not use this method.
     * 
     * This method unsafely add a foreignKeyDescriptor
     * without verifying any conditions on the signature.
     * 
     * @param fkey The foreignKeyDescriptor to add
     */
    @Deprecated
    public void addForeignKeyDescriptorUnsafe(IloForeignKeyDescriptor fkey) {
        // Replaces any descriptor with the same id and does not check column indexes. A non-Impl
        // descriptor throws ClassCastException. Foreign keys are not part of the hash, so the
        // cached hash stays valid.
        this._foreignKeyDescriptors.put(fkey.getId(), (IloForeignKeyDescriptorImpl)fkey);
    }

    /**
     * Should be consistent with equals.
     */
    public int hashCode() {
        // Sum of the id hash and the column hashes, for example 10 + 3 + 4 = 17. Column order
        // changes equals but not the hash, which keeps the two consistent.
        if(this.hashCode==null){
            int hash = _id.hashCode();
            for(int i=0 ; i<getColumnsCount() ;i++){
                hash+= _columnsList.get(i).hashCode();
            }
            this.hashCode = hash;
        }
        return this.hashCode;
    }

    public String toString(){
        return _id;
    }
}
