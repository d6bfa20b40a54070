package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.data.IloSessionSchemaRowMap;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Transaction session
 */
public interface IloTransactionalSession extends IloUpdateSession {
	/**
	 * Interface fields are implicitly public, static and final. This string and the session types
	 * ADMIN (0) and STANDARD (1) are compile-time constants, copied into every class that reads
	 * them, so changing one means rebuilding those classes. getType returns one of the two values.
	 * Because this interface extends IloUpdateSession, every transactional session also tracks
	 * new, changed and deleted rows.
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Administration session type<p>
	 * Administration session uses a dedicated connection for the session lifecycle<p>
	 * Administration session type is used to modify repository configuration only:<p>
	 * <ul>
	 * <li> Creating, modifying or dropping an XOM</li>
	 * <li> Creating or dropping a XOM element</li>
	 * <li> Creating database schema tables, columns or indexes</li>
	 * <li> Creating or dropping a trigger</li>
	 * <li> Creating or dropping a user</li>
	 * </ul>
	 */
	public final static int ADMIN = 0;
	
	/**
	 * Standard session type<p>
	 * Standard session uses a shared connection (not dedicated) for the session lifecycle<p>
	 */
	public final static int STANDARD = 1;
	
	/**
	 * @return The associated repository manager
	 */
	public IloRepositoryManager getRepositoryManager();

	/**
	 * @return The associated repository connection
	 */
	public Connection getConnection();

	/**
	 * @return an autonomous repository connection
	 * @exception IloDataException
	 *                Exception raised if the autonomous connection cannot be retrieved
	 */
	public Connection getAutonomousConnection() throws IloDataException;

	/**
	 * @return The transactional session type<p>
	 *         Transactional session type is:<p>
	 *         <ul>
	 *         <li> {@link IloTransactionalSession#ADMIN}<p>
	 *         Admin session is used to modify repository configuration only:<p>
	 *         (Eg: creating, modifying or dropping an XOM, creating or dropping a XOM element, creating database schema tables, columns or indexes, creating or dropping a trigger)</li>
	 *         <li> {@link IloTransactionalSession#STANDARD}   (Default)<p>
	 *         Standard session is used to modify data only</li>
	 *         </ul>
	 */
	public int getType();
	
	/**
	 * Commit changes
	 * 
	 * @exception IloDataException
	 *                Commit exception
	 */
	public void commit() throws IloDataException;

	/**
	 * Rollback changes
	 * 
	 * @exception IloDataException
	 *                Rollback exception
	 */
	public void rollback() throws IloDataException;

	/**
	 * Process a session command
	 * 
	 * @param command
	 *            Session command to process
	 * 
	 * @exception IloDataException
	 *                Exception raised while processing the command
	 */
	public void process(IloSessionCommand command) throws IloDataException;

	/**
	 * Insert an object
	 * 
	 * @param object Object to insert
	 * @exception IloDataException Insert exception
	 */
	public void insert(IloPersistentRow object) throws IloDataException;

	/**
	 * Insert an object using an insert command
	 * 
	 * @param object Object to insert
	 * @param command Insert command
	 * @exception IloDataException Insert exception
	 */
	public void insert(IloPersistentRow object, Object command) throws IloDataException;

	/**
	 * Insert objects
	 * 
	 * @param objects Objects to insert
	 * @exception IloDataException Insert exception
	 */
	public void bulkInsert(Collection<IloPersistentRow> objects) throws IloDataException;
	
	/**
	 * Insert objects
	 * 
	 * @param objects Objects to insert
	 * @param parameters Batch configuration (Eg: Rank by)
	 * @exception IloDataException Insert exception
	 */
	public void bulkInsert(Collection<IloPersistentRow> objects, Map<String,Object> parameters) throws IloDataException;
	
	/**
	 * Insert objects
	 * 
	 * @param objects Objects to insert
	 * @exception IloDataException Insert exception
	 */
	public void bulkInsert(IloSessionSchemaRowMap objects) throws IloDataException;
	
	/**
	 * Insert objects
	 * 
	 * @param objects Objects to insert
	 * @param parameters Batch configuration (Eg: Rank by)
	 * @exception IloDataException Insert exception
	 */
	public void bulkInsert(IloSessionSchemaRowMap objects, Map<String,Object> parameters) throws IloDataException;
	
	/**
	 * Update an object
	 * 
	 * @param object Object to update
	 * @exception IloDataException Update exception
	 */
	public void update(IloPersistentRow object) throws IloDataException;

	/**
	 * Update an object using an update command
	 * 
	 * @param object Object to update
	 * @param command Update command
	 * @exception IloDataException Update exception
	 */
	public void update(IloPersistentRow object, Object command) throws IloDataException;

	/**
	 * Update objects
	 * 
	 * @param objects Objects to update
	 * @exception IloDataException Update exception
	 */
	public void bulkUpdate(Collection<IloPersistentRow> objects) throws IloDataException;
	
	/**
	 * Update objects
	 * 
	 * @param objects Objects to update
	 * @param parameters Batch configuration (Eg: Rank by)
	 * @exception IloDataException Update exception
	 */
	public void bulkUpdate(Collection<IloPersistentRow> objects, Map<String,Object> parameters) throws IloDataException;

	/**
	 * Update objects
	 * 
	 * @param objects Objects to update
	 * @exception IloDataException Update exception
	 */
	public void bulkUpdate(IloSessionSchemaRowMap objects) throws IloDataException;
	
	/**
	 * Update objects
	 * 
	 * @param objects Objects to update
	 * @param parameters Batch configuration (Eg: Rank by)
	 * @exception IloDataException Update exception
	 */
	public void bulkUpdate(IloSessionSchemaRowMap objects, Map<String,Object> parameters) throws IloDataException;

	/**
	 * Delete an object
	 * 
	 * @param object Object to delete
	 * @exception IloDataException Delete exception
	 */
	public void delete(IloPersistentRow object) throws IloDataException;

	/**
	 * Delete an object using a delete command
	 * 
	 * @param object Object to delete
	 * @param command Delete command
	 * @exception IloDataException Delete exception
	 */
	public void delete(IloPersistentRow object, Object command) throws IloDataException;

	/**
	 * Delete objects
	 * 
	 * @param objects Objects to delete
	 * @exception IloDataException Delete exception
	 */
	public void bulkDelete(Collection<IloPersistentRow> objects) throws IloDataException;

	/**
	 * Delete objects
	 * 
	 * @param objects Objects to delete
	 * @param parameters Batch configuration (Eg: Rank by)
	 * @exception IloDataException Delete exception
	 */
	public void bulkDelete(Collection<IloPersistentRow> objects, Map<String,Object> parameters) throws IloDataException;
	
	/**
	 * Select objects (applying a filter)<p>
	 * Select results are not attached to the session
	 * 
	 * @param table_schema Table schema
	 * @param filter Select filter
	 * @param with_subclasses True to select records with subclasses, False to select exact table records
	 * 
	 * @return The list of selected objects
	 * 
	 * @exception IloDataException Select exception
	 */
	public List<IloPersistentRow> selectObjects(IloSchema table_schema, IloSessionQueryFilter filter, boolean with_subclasses) throws IloDataException;

	/**
	 * Select column values (applying a filter)<p>
	 * Select results are not attached to the session
	 * 
	 * @param table_schema
	 *            Table schema
	 * @param column_schema
	 *            Column schema
	 * @param filter
	 *            Select filter
	 * 
	 * @return The list of selected objects
	 * @exception IloDataException
	 *                Select exception
	 */
	public List<Serializable> selectValues(IloSchema table_schema, IloColumn column_schema, IloSessionQueryFilter filter) throws IloDataException;

	/**
	 * Count objects (applying a filter)
	 * 
	 * @param table_schema Table schema
	 * @param filter Select applying a filter
	 * 
	 * @return The count of selected objects
	 * 
	 * @exception IloDataException Select exception
	 */
	public int countObjects(IloSchema table_schema, IloSessionQueryFilter filter) throws IloDataException ;
	
	/**
	 * Create a row persistent object with a attached row id for the table<p>
	 * Unlike the IloPersistentRow constructor 
	 * this method returns a row persistent object with a row id immediately after creation.<p>
	 * If the row persistent object is not inserted in the session, the row id is lost.<p> 
	 * 
	 * @param table_schema Table schema
	 * @return The row persistent object with a row id attached to the session
	 * @exception IloDataException Exception getting the object row id
	 */
	public IloPersistentRow createPersistentRow(IloSchema table_schema) throws IloDataException;

	/**
	 * Pre fetch row id (set the row id maximum value greater or equals to row id max value)
	 * 
	 * @param table_schema Table schema
	 * @param row_id_count Row id maximum value
	 * @exception IloDataException Exception setting the row id counter
	 */
	public void preFetchRowIds(IloSchema table_schema, int row_id_count) throws IloDataException;
	
	/**
	 * @return True if the transactional session has a rollback only status
	 */
	public boolean getRollbackOnly();

	/**
	 * Set the rollback only status
	 */
	public void setRollbackOnly();
	
	/**
	 * @return The Calendar instance used by the transactional session
	 */
	public Calendar getCalendar();

	/**
	 * @return True if inserted/updated time_stamp is set to the latest committed time_stamp<p>
	 *         (Use only if no concurrency or concurrent updates are ignore)
	 */
	public boolean getAtomicDate();

	/**
	 * If set to true a native SQL command is used to set the inserted/updated time_stamp 
	 * to the latest committed time_stamp
	 * This option is taken into account only for a stand alone session or for a stand alone application.
	 * (Use only if no concurrency or concurrent update are ignore)
	 * @param atomic True to update latest committed time_stamp
	 */
	public void setAtomicDate(boolean atomic);
	
	/**
	 * @param table_schema Table schema
	 * @param row_id Row id
	 * @return True is the row is locked
	 */
	public boolean isLocked(IloSchema table_schema, Long row_id);
	
	/**
	 * Mark the row as being locked
	 * @param object Object to lock
	 */
	public void markLocked(IloPersistentRow object);
}
