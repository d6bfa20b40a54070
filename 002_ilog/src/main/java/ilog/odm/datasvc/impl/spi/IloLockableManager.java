package ilog.odm.datasvc.impl.spi;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.internal.IloRow;

/**
 * Abstracts the Lockable operations on persistent lock entities.
 */
public interface IloLockableManager {

   /**
    * Locks are addressed by the lock id found in the rows returned by addLock and tranfertLock;
    * data_id only names the locked data. A request that conflicts with existing locks fails with
    * IloDataException. getLockVersion returns 0 for data that is not locked. removeLock is allowed
    * only for the user the lock was granted to.
    */
   public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

   /**
    * Adds a lock to the data repository.
    * 
    * @param data_id
    *           the ID of the locked data
    * @param lock_type
    *           one of IloLockable.LOCK_TYPE_ flags
    * @param lock_mode
    *           one of IloLockable.LOCK_MODE_ flags
    * @param ignore_id
    *           if true ignore data id
    * @return the row that contains the new lock
    * @throws IloDataException
    *            if the lock conflicts with other locks and cannot be granted
    */
   public IloRow addLock(Long data_id, int lock_type, int lock_mode, boolean ignore_id) throws IloDataException;

   /**
    * Transfers a lock to another user
    * 
    * @param lock_id
    *           the id of the lock
    * @param from_user_id
    *           the source user id
    * @param to_user_id
    *           the destination user id
    * @return the row that contains the granted lock
    * @throws IloDataException
    *            if the lock conflicts with other locks and cannot be granted
    */
   public IloRow tranfertLock(Long lock_id, Long from_user_id, Long to_user_id) throws IloDataException;

   /**
    * Removes a lock from the data repository (can only be called by the granted user)
    * 
    * @param lock_id
    *           the Lock ID in the repository
    * @param user_id
    *           user id
    * @throws IloDataException
    *            if the repository cannot be accessed
    */
   public void removeLock(Long lock_id, Long user_id) throws IloDataException;

   /**
    * Gets the version of the lock (0 if not locked)
    * 
    * @param lock_id
    *           lock ID
    * @return the version associated to the lock
    */
   public Long getLockVersion(Long lock_id) throws IloDataException;

   /**
    * This method returns all the lock that matches the filters defined. All locks owned are always returned but only
    * the a minimized table of override lock is returned
    * 
    * @param lock_id
    *           lock id
    * @param user_id
    *           user id
    * @return Map of Query Execution
    * @throws IloDataException
    *            if the lock cannot be queried
    */
   public IloSchemaRowMap getLocks(Long lock_id, Long user_id) throws IloDataException;

   /**
    * Returns all locks for all given user_ids or lock ids
    * 
    * @param lock_ids
    *           collection of lock ids
    * @param user_ids
    *           collection of user ids
    * @return the Map of Locks
    */
   public IloSchemaRowMap getBulkLocks(Long[] lock_ids, Long[] user_ids) throws IloDataException;

}
