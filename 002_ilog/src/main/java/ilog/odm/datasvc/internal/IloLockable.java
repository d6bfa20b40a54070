package ilog.odm.datasvc.internal;

import ilog.odm.datasvc.IloDataException;

/**
 * Description codes are plain ints given to addLock and read back through
 * IloLock.getDescriptionCode: 0 is undefined, 1001 check, 1002 solve. A new code must not reuse
 * these values. IloScenario redeclares the first two addLock overloads with the same signatures.
 */
public interface IloLockable extends ilog.odm.datasvc.IloLockable {

	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * A description code that is not defined.
	 */
	public static final int UNKNOWN_DESCRIPTION_CODE = 0;
	/**
	 * A description code explaining that a lock is added in order to check this object.
	 */
	public static final int CHECK_DECRIPTION_CODE = 1001;
	/**
	 * A description code explaining that a lock is added in order to solve this object.
	 */
	public static final int SOLVE_DECRIPTION_CODE = 1002;

	/**
	 * The lock type values.
	 */
	public static enum Type {
		/**
		 * Cannot put lock at all on the object. 
		 */
		NO_LOCK,
		/**
		 * The object can be locked whenever shared for reading.
		 */
		USE_LOCK,
		/**
		 * The objects can be locked whenever the session requires it.
		 */
		EXCLUSIVE_WRITE_LOCK,

		/**
		 * The lock type is not known.
		 */
		UNKNOWN_LOCK
	};

	/**
	 * Adds a new use lock linked to this object.
	 * @param descriptionCode a code providing an informal description of this lock.
	 * @return the new lock.
	 */
	public IloLock addLock(int descriptionCode) throws IloDataException;

	/**
	 * Adds a new lock linked to this object.
	 * @param descriptionCode a code providing an description of this lock.
	 * @param exclusiveWrite true if an exclusive lock is asked.
	 * @return the new lock.
	 */
	public IloLock addLock(int descriptionCode, boolean exclusiveWrite) throws IloDataException;

	/**
	 * Adds a new lock linked to this object.
	 * @param descriptionCode a code providing an description of this lock.
	 * @param dLockType the lock type.
	 * @return the new lock.
	 */
	public IloLock addLock(int descriptionCode, int dLockType) throws IloDataException;

	/**
	 * Answers true if the locked object is used.
	 * @return true if it is used.
	 */
	public boolean isUsed();

	/**
	 * Adds a new lock linked to this object.
	 * @param descriptionCode a code providing an description of this lock.
	 * @param dLockType the lock type.
	 * @param exclusiveWrite true if an exclusive lock is asked.
	 * @return the new lock.
	 */
	public IloLock addLock(int descriptionCode, int dLockType, boolean exclusiveWrite) throws IloDataException;

	/**
	 * Answers true if the locks are in sync with the repository.
	 * @return true if they are in sync.
	 */
	public boolean areLocksInSync();

	/**
	 * Transfers ownership of a lock on this object to another user.
	 *
	 * @param lock the lock we want to transfer the ownership of.
	 * @param targetUser the user that will get the ownership.
	 */
	public void transferLockOwnership(IloLock lock, IloUser targetUser);
	
	/**
	 * Returns the version of the lock.
	 * 
	 * @return The version of this lock, possibly null.
	 */
	public Long getLockVersion();

}
