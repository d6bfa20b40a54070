package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.data.IloSessionSchemaRowMap;

import java.util.Collection;

/**
 * Update session
 */
public interface IloUpdateSession {
	/**
	 * As an interface constant this string is implicitly public, static and final. It is copied
	 * into every class that reads it. Each mark method below has an attach method for whole row
	 * maps and a detach method that hands back the matching rows and removes them from the
	 * session.
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Attach a persistent object to the session (if not already attached)<p>
	 * Attached object updates are replicated or queued in the session buffers
	 * 
	 * @param object Object to attach
	 * @exception IloDataException Exception thrown when changing transactional session configuration between losd sessions
	 */
	public void attach(IloPersistentRow object) throws IloDataException;
	
	/**
	 * Attach persistent objects to the session (use IloUpdateSession#attach(IloPersistentRow))
	 * @param objects Objects to attach
	 * @exception IloDataException Exception thrown when changing transactional session configuration between losd sessions
	 */
	public void attach(IloSessionSchemaRowMap objects) throws IloDataException;
	
	/**
	 * @param table_schema Table schema
	 * @param row_id Row id
	 * 
	 * @return The session attached persistent object
	 */
	public IloPersistentRow getAttached(IloSchema table_schema, Long row_id);
	
	/**
	 * @return The count of session attached persistent objects
	 */
	public int getAttachedCount();
	
	/**
	 * @param table_schema Table schema
	 * @return The count of session attached persistent objects
	 */
	public int getAttachedCount(IloSchema table_schema);
	
	/**
	 * Detach a persistent object from the session<p>
	 * Detached persistent objects are no more replicated in the session buffers
	 * 
	 * @param object Object to detach
	 * 
	 * @return Detached persistent object
	 */
	public IloPersistentRow detach(IloPersistentRow object);
	
	/**
	 * Detach all persistent objects from the session<p>
	 * Detached persistent objects are no more replicated in the session buffers
	 */
	public void detachAll();
	
	/**
	 * Mark a persistent object as new<p>
	 * New persistent objects are inserted in the database before the commit
	 * 
	 * @param object Object being marked as new
	 * @exception IloDataException Exception setting the row id counter
	 */
	public void markNew(IloPersistentRow object) throws IloDataException;
	
	/**
	 * Attach new persistent objects to the session (use IloUpdateSession#markNew(IloPersistentRow))
	 * @param objects Objects to update
	 * @exception IloDataException Exception thrown when changing transactional session configuration between load sessions
	 */
	public void attachNew(IloSessionSchemaRowMap objects) throws IloDataException;
	
	/**
	 * @return The collection of new objects
	 */
	public Collection<IloPersistentRow> getNew();
	
	/**
	 * @param table_schema Table schema
	 * @return The collection of new objects with the associated table schema
	 */
	public Collection<IloPersistentRow> getNew(IloSchema table_schema);
	
	/**
	 * @param table_schema Table schema
	 * @param row_id Row id
	 * 
	 * @return The new persistent object with the associated table schema and row id
	 */
	public IloPersistentRow getNew(IloSchema table_schema, Long row_id);
	
	/**
	 * @param table_schema Table schema
	 * @return The collection of new objects row id with the associated table schema
	 */
	public Collection<Long> getNewId(IloSchema table_schema);
	
	/**
	 * @param table_schema Table schema
	 * @param row_id Row id
	 * 
	 * @return True if the persistent object for the row id and table schema is new
	 */
	public boolean isNew(IloSchema table_schema, Long row_id);
	
	/**
	 * @return The collection of attached persistent objects<p>
	 *         Attached persistent objects are removed from the session
	 */
	public IloSessionSchemaRowMap detachAttached();

	/**
	 * @return The collection of new persistent objects<p>
	 *         The schema / new object row id map is removed from the session
	 */
	public IloSessionSchemaRowMap detachNew();

	/**
	 * @return The collection of changed persistent objects<p>
	 *         The schema / changed object row id map is removed from the session
	 */
	public IloSessionSchemaRowMap detachChanged();

	/**
	 * @return The collection of deleted persistent objects<p>
	 *         The schema / deleted object row id map is removed from the session
	 */
	public IloSessionSchemaRowMap detachDeleted();
	
	/**
	 * Mark a persistent object as changed<p> 
	 * Changed persistent objects are updated in the database before the commit
	 * 
	 * @param object Object being updated
	 * @exception IloDataException Exception thrown when marking the changed object
	 */
	public void markChanged(IloPersistentRow object) throws IloDataException;
	
	/**
	 * Update persistent objects (use IloUpdateSession#markChanged(IloPersistentRow))
	 * 
	 * @param objects Objects to update
	 * @exception IloDataException Exception thrown when changing transactional session configuration between losd sessions
	 */
	public void attachChanged(IloSessionSchemaRowMap objects) throws IloDataException;
	
	/**
	 * @param table_schema Table schema
	 * @param row_id Row id
	 * 
	 * @return True if the persistent object for the row id and table schema is changed
	 */
	public boolean isChanged(IloSchema table_schema, Long row_id);
	
	/**
	 * @return The collection of changed objects
	 */
	public Collection<IloPersistentRow> getChanged();
	
	/**
	 * @param table_schema Table schema
	 * @return The collection of changed objects with the associated table schema
	 */
	public Collection<IloPersistentRow> getChanged(IloSchema table_schema);
	
	/**
	 * @param table_schema Table schema
	 * @param row_id Row id
	 * 
	 * @return The changed persistent object with the associated table schema and row id
	 */
	public IloPersistentRow getChanged(IloSchema table_schema, Long row_id);
	
	/**
	 * @param table_schema Table schema
	 * @return The collection of changed objects row id with the associated table schema
	 */
	public Collection<Long> getChangedId(IloSchema table_schema);
	
	/**
	 * Unmark the persistent object as changed<p>
	 * 
	 * @param object Object being unchanged (cannot be a new object)
	 * 
	 * @exception IloDataException Exception thrown when removing a new object
	 */
	public void unmarkChanged(IloPersistentRow object) throws IloDataException;

	/**
	 * Mark a persistent object as deleted<p> 
	 * Deleted persistent objects are deleted in the database before the commit
	 * 
	 * @param object Object being deleted
	 * @exception IloDataException Exception thrown when marking the deleted object
	 */
	public void markDeleted(IloPersistentRow object) throws IloDataException;
	
	/**
	 * Mark all persistent objects as deleted for the table schema<p> 
	 * Deleted persistent objects are deleted in the database on commit
	 * (Marking perisstent objects as deleted when the transactional session is detached of the load session)
	 * 
	 * @param table_schema Table schema
	 * 
	 * @return The count of deleted objects
	 * 
	 * @exception IloDataException Exception thrown when marking the deleted objects
	 */
	public int markDeleted(IloSchema table_schema) throws IloDataException;
	
	/**
	 * Delete persistent objects (use IloUpdateSession#markDeleted(IloPersistentRow))
	 * 
	 * @param objects Objects to delete
	 * @exception IloDataException Exception thrown when changing transactional session configuration between losd sessions
	 */
	public void attachDeleted(IloSessionSchemaRowMap objects) throws IloDataException;
	
	/**
	 * @param table_schema Table schema
	 * @param row_id Row id
	 * 
	 * @return True if the persistent object for the row id and table schema is deleted
	 */
	public boolean isDeleted(IloSchema table_schema, Long row_id);
	
	/**
	 * @return The collection of deleted objects
	 */
	public Collection<IloPersistentRow> getDeleted();
	
	/**
	 * @param table_schema Table schema
	 * @return The collection of deleted objects with the associated table schema
	 */
	public Collection<IloPersistentRow> getDeleted(IloSchema table_schema);
	
	/**
	 * @param table_schema Table schema
	 * @param row_id Row id
	 * 
	 * @return The deleted persistent object with the associated table schema and row id
	 */
	public IloPersistentRow getDeleted(IloSchema table_schema, Long row_id);
	
	/**
	 * @param table_schema Table schema
	 * @return The collection of deleted objects row id with the associated table schema
	 */
	public Collection<Long> getDeletedId(IloSchema table_schema);
	
	/**
	 * @return True if there are a pending updates (pending new, pending changed or pending deleted)
	 */
	public boolean pendingUpdates();
	
	/**
	 * @param table_schema Table schema
	 * @return True if there are a pending updates on the table schema (pending new, pending changed or pending deleted)
	 */
	public boolean pendingUpdates(IloSchema table_schema);
}
