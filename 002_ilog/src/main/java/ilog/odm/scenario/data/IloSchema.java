package ilog.odm.scenario.data;

import ilog.odm.scenario.IloSignature;

import java.util.Iterator;
import java.util.List;

/**
 * <hr>
 * {@ilog.pending WARNING: NOT A PERSISTENT CLASS}
 * <hr>
 * <p>
 * The <code>IloSchema</code> interface represents the schema of a relational
 * table or a data record. It presents besides other features mapping between
 * input static column indexes and their dynamic (at run time) counterpart. This
 * mapping allows to consult easely rows even if the columns order has changed.
 * The mapping is also an index that serves in the ascending sorting of a table.
 * 
 * @deprecated
 * @see ilog.odm.scenario.IloSignature
 */
@Deprecated
public interface IloSchema extends IloSignature{

	/**
	 * Most methods here redeclare IloSignature members, naming this package's IloColumn and
	 * IloForeignKeyDescriptor as their types. getKeyColumns, getKeyColumnsIndexes,
	 * getPrimaryKeyColumns and isKeyIndex describe the primary key. Redeclaring equals and
	 * hashCode adds no obligation in Java, since Object already supplies both.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Return an immutable list of primary key columns. Each table is based on a
	 * schema and the schema maps primary key columns names with the table
	 * columns index.
	 * 
	 * @return the primary keys list.
	 */
	public List getPrimaryKeyColumns();

	/**
	 * Return an immutable array of primary key columns. Each table is based on a
	 * schema and the schema maps primary key columns names with the table
	 * columns indexes.
	 * 
	 * @return the primary keys list.
	 */
	public IloColumn[] getKeyColumns();

	/**
	 * Return the primary key columns indexes.
	 * 
	 * @return The primary key columns indexes.
	 */
	public int[] getKeyColumnsIndexes();

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj);
	
	/**
	 * Checks if the column is a primary key.
	 * 
	 * @param index
	 *            Column index.
	 * 
	 * @return true The column is a key index.
	 */
	public boolean isKeyIndex(int index);
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode();

	/**
	 * Gets an iterator over the foreign key descriptor IDs of this schema.
	 * Descriptor IDs can then be used for getting descriptors in this generic
	 * interface.
	 * 
	 * @return an <code>Iterator</code> over <code>String</code> IDs
	 * @see #getForeignKeyDescriptorById(String)
	 */
	@Override
	public Iterator foreignKeyDescriptorIds();
	
	/**
	 * @see ilog.odm.scenario.IloSignature#getColumnAt(int)
	 */
	@Override
	public IloColumn getColumnAt(int index);
	
	/**
	 * @see ilog.odm.scenario.IloSignature#getColumnIndex(String)
	 */
	@Override
	public int getColumnIndex(String columnName);
	
	/**
	 * @see ilog.odm.scenario.IloSignature#getColumnsCount()
	 */
	@Override
	public int getColumnsCount();
	
	/**
	 * @see ilog.odm.scenario.IloSignature#getColumns()
	 */
	@Override
	public IloColumn[] getColumns();
	
	/**
	 * @see ilog.odm.scenario.IloSignature#getDisplayName(int)
	 */
	@Override
	public String getDisplayName(int index);

	/**
	 * @see ilog.odm.scenario.IloSignature#getForeignKeyDescriptorById(String)
	 */
	@Override
	public IloForeignKeyDescriptor getForeignKeyDescriptorById(String id);

	/**
	 * @see ilog.odm.scenario.IloSignature#getForeignKeyDescriptorsForCol(int)
	 */
	@Override
	public IloForeignKeyDescriptor[] getForeignKeyDescriptorsForCol(int columnIndex);
	
	/**
	 * @see ilog.odm.scenario.IloSignature#getId()
	 */
	@Override
	public String getId();
        
}
