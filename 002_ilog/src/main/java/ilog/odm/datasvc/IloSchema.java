package ilog.odm.datasvc;

import java.util.Collection;
import java.util.List;

/**
 * Represents the schema used by a table or view.
 */
public interface IloSchema {

	/**
	 * Column indexes start at 0. Primary key columns identify rows and make up the row key.
	 * getForeignKey returns null for an unknown id. Derived tables are merged or opposite tables
	 * refreshed whenever their component tables change, so their content follows from other
	 * tables.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * @return the catalog of schemas.
	 */
	IloSchemaCatalog getSchemaCatalog();
	
	/**
	 * @return the id of this schema.
	 */
	String getId();

	/**
	 * Returns the list of primary key columns.
	 * The primary key is the key used as row identifier in the table represented
	 * by this schema.
	 */
	List<IloColumn> getPrimaryKeyColumns();
	
	/**
	 * @return {@code true} if the column whose id is given is a primary key.
	 */
	boolean isPrimaryKeyColumn(String columnId);
	
  /**
   * Retrieves the column of this schema located at the specified index.
   * @param columnIndex the index of the desired column; the count of first position is 0.
   * @return the column at the specified index.
   */
	IloColumn getColumnAtIndex(int columnIndex);
	
	/**
	 * @return the index of the column whose id is given.
	 */
	int getColumnIndex(String columnId);
	
	/**
	 * @return the ordered list of columns in this schema
	 */
	List<IloColumn> getColumnsList();
	
  /**
   * Retrieves the column of this schema with the id given.
   * @param columnId the id of the desired column.
   * @return the column with the selected id.
   */
  IloColumn getColumn(String columnId);

  /**
   * Gets all foreign keys that refer to rows in this table.
   * @return the collection of foreign keys on this table.
   */
  Collection<IloForeignKey> getForeignKeys();
  
	/**
	 * Retrieves a foreign key from its id.
	 * @param foreignKeyId the foreign key id.
	 * @return the foreign key for the given id, or {@code null} if no such foreign key.
	 */
	IloForeignKey getForeignKey(String foreignKeyId);

  /**
   * @return {@code true} if this schema is a single row table definition.
   */
  boolean isSingleRow();
  
  /**
   * Returns {@code true} if the table corresponds to a derived table. 
   * <p>Data service stores derived tables for optimization purposes: they are either
   * the result of an aggregation or a mirror of another table
   * (e.g. flat connections).</p>
   * <p>Tables marked as derived are merged tables (they result from the merge of every
   * data table that is in a child hyperlocator) and opposite tables.</p>
   * <p>These tables are updated every time the content of their own component tables
   * (or aggregated table in case of an opposite table) is modified.</p>
   * @return Returns <code>true</code> if the table corresponds to a derived table; otherwise <code>false</code>. 
   */
  boolean isDerived();
}
