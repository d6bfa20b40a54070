package ilog.odm.datasvc;

import java.util.Collection;

/**
 * Interface defining an object that can be locked by multiple users. 
 * The locks are non transitive objects that are shared between sessions, 
 * and which can be persisted on a remote server. 
 * A transitive lock only exists in one session, 
 * eg for an item on which another item depends.
 * <br>
 * There are two types of persistent locks: use locks, and exclusive write locks.
 * Only an exclusive write lock limits actions on the data.
 * <br>
 * A lock encapsulate information about a lock on another object:
 * who is the owner of the lock and the date of when the lock has been created.
 */
public interface IloLockable {
	/**
	 * The lock types span 0 to 2, where 0 means no lock, and addLock is meant to receive USE_LOCK
	 * or EXCLUSIVE_WRITE_LOCK. Only an exclusive write lock restricts changes, and other users can
	 * still read. addLock fails with IloDataException when the object is in history. removeLock
	 * leaves any lock the current user does not own in place, so callers cannot use it to clear
	 * other users' locks.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * NO_LOCK indicates the absence of a lock.
	 */
	public static final int NO_LOCK = 0;
	
	/**
	 * USE_LOCK is a lock type used to signal that the user holding the lock is using this object. 
	 * For example when a scenario is opened in the Model Navigator and some edition has been made, a USE_LOCK on the scenario prevents other users to edit the data.
	 */
	public static final int USE_LOCK = 1;
	
	/**
	 * EXCLUSIVE_WRITE_LOCK is a lock type that allows other users to read the data, but not to write some.
	 */
	public static final int EXCLUSIVE_WRITE_LOCK = 2;
	
	/**
	 * Adds a lock of the given type.
	 * 
	 * @param type
	 *            the type of the lock
	 * @return the added lock if succeeded
	 * @throws IloDataException
	 *             if the lock is not modifiable. It happens if the IloLockable object is in history.
	 * @see IloSharable#isInHistory()
	 */
	public IloLock addLock(final int type) throws IloDataException;
	
	/**
	 * Creates a lock of the given type, specifying if the lock has to be persistent (default) or not
	 * @param type The type of lock to add 
	 * You can specifies different types of locks. For the moment only USE_LOCK and EXCLUSIVE_WRITE_LOCK are implemented.
	 * @param persistent <code>true</code> to set a persistent lock, otherwise <code>false</code>
	 * 
	 * @return the added lock if succeeded
	 * @throws IloDataException if a problem occured while creating the lock.
	 */
	public IloLock addLock(final int type, final boolean persistent) throws IloDataException;

	/**
	 * Removes a previously added lock identified by the corresponding
	 * <code>IloLock</code> object.
	 * <p>
	 * If the lock is not owned by the current user, this lock will not be
	 * removed.
	 * </p>
	 * 
	 * @param lockToRemove the lock to remove
	 */
	public void removeLock(IloLock lockToRemove);

	/**
	 * Gets the current locks
	 * 
	 * @return a collection of <code>IloLock</code>
	 */
	public Collection<IloLock> getLocks();

	/**
	 * Refreshes the locks. This methods is resource consuming : it forces to
	 * parse the locks repository
	 */
	public void refreshLocks();
}
