package ilog.odm.datasvc;

import java.util.Collection;

/**
 * Implemented by a storage providing table access.
 */
public interface IloTableContainer {

	/**
	 * getTable returns null for an unknown id and may throw IloRuntimeDataException on back-end
	 * errors.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return a schema catalog to access schema of tables in this table container.
	 */
	IloSchemaCatalog getSchemaCatalog();
	
  /**
   * Retrieves a table from its id.
   * @param id the id of the desired table.
   * @return the table with the specified id, or {@code null} if the table does not 
   * exist in this table container.
   */
	IloTable getTable(String id) throws IloRuntimeDataException;
	
	/**
	 * @return the collection of tables in this container.
	 */
	Collection<IloTable> getTables();
}
