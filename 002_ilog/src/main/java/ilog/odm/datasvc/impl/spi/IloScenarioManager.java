package ilog.odm.datasvc.impl.spi;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.util.IloLongCollection;
import ilog.odm.service.IloService;

import java.util.Collection;
import java.util.Set;

/**
 * Manages the persistent scenario objects and their data.
 */
public interface IloScenarioManager extends IloService, IloLockableManager {

	/**
	 * Also an IloLockableManager, so scenario locks use the same lock-id operations. In getRows a
	 * null rowId reads the whole table, and start and count select the range read. save returns
	 * the locks it created, and hardDelete forces removal of the row. Scenario rows are read back
	 * through getScenario(Long), which returns the state as a persistent row.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * @param catalogId The catalog id of the Scenario
	 * @return The row object that represents the PO that is the Scenario
	 */
	public IloRow createScenario(String catalogId) throws IloDataException;
	
	/**
	 * @param parentId The Workspace associated with this Scenario
	 * @param sourceRowId The id of the source Scenario
	 * @return The row object that represents the copied PO that is the Scenario
	 */
	public IloRow createScenarioCopy(Long parentId, Long sourceRowId) throws IloDataException;
	
	/**
	 * Returns the current scenario state
	 * 
	 * @param rowId
	 *            the scenario id
	 * @return the scenario state within a persistent object
	 * @throws IloDataException
	 */
	public IloRow getScenario(Long rowId) throws IloDataException;

	/**
	 * Deletes the scenario from the DB
	 * @param rowId The identifier of the scenario that needs to be deleted
	 * @param hardDelete When true will force the deletion of the row
	 * @throws IloDataException In case of failure of the deletion
	 */
	public void delete(Long rowId, boolean hardDelete) throws IloDataException;

	/**
	 * Returns all row associated with a table. If with_schemaMapping is specified, also gets schemaMapping information
	 * 
	 * @param tableId
	 *            the table identifier
	 * @param tableName
	 *            the table name
	 * @param with_schemaMapping
	 *            if true then the schemaMapping information is also returned
	 * @return a schemaRowMapping of all data associated to the table
	 * @throws IloDataException
	 *             if the table mapping cannot be found
	 */
	public IloSchemaRowMap getDataTableMapping(Long tableId, String tableName,
			boolean with_schemaMapping) throws IloDataException;
	
	/**
	 * Check the table integrity for all schemaMapping names given.
	 * @param parentId the parent id to check table integrity
	 * @param tableNames the schema names matching a defined table to verify
	 * @param integrity_check_depth the depth of the integrity check
	 * @throws IloDataException if the check cannot take place
	 */
	public IloSchemaRowMap checkIntegrity(Long parentId,
			Collection<String> tableNames, int integrity_check_depth)
			throws IloDataException;

	/**
	 * Saves modification to the scenario
	 * 
	 * @param parentId
	 *            the parent id
	 * @param userId
	 *            the user id
	 * @param update
	 *            updated, created and deleted data defined as a object
	 *            map
	 * @param checkIntegrity
	 *            immediately check the integrity and throw exception if not
	 *            clean
	 * @param incrementVersion
	 *            if true the version is incremented
	 * @return the new lockCreated if any
	 * @throws IloDataException
	 *             if the data cannot be updated
	 */
	public IloSchemaRowMap save(Long parentId, Long userId,
			IloTableUpdate update, boolean checkIntegrity,
			boolean incrementVersion) throws IloDataException;
	

	/**
	 * Set scenario name
	 * 
	 * @param rowId
	 *            the scenario id
	 * @param name
	 *            the scenario name
	 */
	public IloRow setName(Long rowId, String name) throws IloDataException;
	
	
	/**
	 * Returns a list of rows from a table
	 * 
	 * @param scenario_id
	 *            the scenario id
	 * @param catalogId
	 *            the catalog id
	 * @param scenario_name
	 *            the scenario name
	 * @param tableId
	 *            the table id
	 * @param rowId
	 *            if rowId is null get all rows from the table otherwise only
	 *            get the row associated with the id
	 * @param first_use_id
	 *            the first user id
	 * @param notify
	 *            the notify flag
	 * @param start
	 *            the row to start
	 * @param count
	 *            the number of rows to read
	 * @param distinct
	 *            the distinct flag
	 * @param filter
	 *            the query filtering conditions
	 * @return the list of table object in a schemaRowMap
	 * @throws IloDataException
	 */
	public IloSchemaRowMap getRows(Long scenario_id, String catalogId,
			String scenario_name, Long tableId, Long rowId, Long first_use_id,
			boolean notify, Long start, Long count, boolean distinct,
			IloSessionQueryFilter filter) throws IloDataException;

	/**
	 * Get the row ids associated with an object
	 * 
	 * @param tableMappingPrefix
	 *            the table prefix
	 * @param catalogId
	 *            the catalog id
	 * @param maxRows
	 *            the max rows to use
	 * @return the row ids
	 * @throws IloDataException
	 *             if the data cannot be obtained
	 */
	public IloLongCollection getSchemaRowIds(String tableMappingPrefix, String catalogId, int maxRows)
			throws IloDataException;
	
	/**
	 * Reverts current changes in the scenario and restores the repository data
	 * @param scenarioId the editable scenario to update
	 * @param fromId the repository id
	 * @param tableIds the table ids
	 * @throws IloDataException In case data can not be reverted
	 */
	public void revertFromRepository(Long scenarioId,Long fromId, Set<String> tableIds) throws IloDataException;

}
