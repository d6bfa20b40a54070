package ilog.odm.datasvc;

import java.util.Date;

/**
 * An interface that represents the lock of a table or a scenario.
 * <p>
 * A lock encapsulates information about the existence of a lock on an
 * <tt>IloLockable</tt> (such as a scenario or a table) such as the identity of
 * the owner of the lock, and the date of when the lock has been created.
 * </p>
 * <p>
 * Locks are non-transient objects and can be persistent across sessions. A
 * transient lock can be specified by setting the corresponding flag to
 * <code>false</code> as a parameter of the method that creates it (see
 * {@link IloLockable#addLock(int, boolean)}). In that case, the lock is removed
 * when the session is closed.
 * </p>
 * 
 * @see IloLockable
 */
public interface IloLock {
	/**
	 * Lock type values are the IloLockable constants: 0 for none, 1 for use, 2 for exclusive
	 * write. A persistent lock outlives the session and goes only through an explicit removeLock
	 * call. A non-persistent one disappears when the session closes.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Returns the user that owns this lock.
	 * 
	 * @return the user that owns this lock.
	 */
	public IloUser getLocker();

	/**
	 * Returns the date since when this lock exists.
	 * 
	 * @return the date since when this lock exists.
	 */
	public Date getLockStartDate();

	/**
	 * Returns the type of this lock.
	 * <p>
	 * Currently, there are only two types of locks: use locks, exclusive write
	 * locks.
	 * </p>
	 * 
	 * @return the type of this lock.
	 * @see IloLockable#NO_LOCK
	 * @see IloLockable#USE_LOCK
	 * @see IloLockable#EXCLUSIVE_WRITE_LOCK
	 */
	public int getLockType();

	/**
	 * Returns <code>true</code> if this lock is persistent.
	 * <p>
	 * A persistent lock is remotely stored and is thus remains after a session
	 * is closed. A persistent lock can only be deleted an explicit call to the
	 * <code>removeLock </code> method.
	 * </p>
	 * <p>
	 * On the contrary, a non-persistent is locally stored and will be deleted
	 * after the session is closed.
	 * </p>
	 * 
	 * @return <code>true</code> if this lock is persistent.
	 * @see IloLockable#removeLock(IloLock)
	 */
	public boolean isPersistent();
}
