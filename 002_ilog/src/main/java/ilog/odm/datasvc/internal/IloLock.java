package ilog.odm.datasvc.internal;

/**
 * The internal representation of IloLock for this implementation of the Data
 * Service.
 **
 */
public interface IloLock extends ilog.odm.datasvc.IloLock {

	/**
	 * Ownership checks should go through getLocker, which follows transfers; getInitialLocker
	 * keeps the user who created the lock.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Accessor to the data service level client lock row.
	 * @return the lock row.
	 */
	public IloRow getRow();

	/**
	 * Gets the current owner of the lock.
	 * Note that the user that holds the lock may be different from the one that creates the lock(see {@link #getInitialLocker()}),
	 * in cases where the lock was transfered to another user
	 * @return the locker of the lock.
	 */
	public IloUser getLocker();

	/**
	 * Gets the owner of the lock, at the moment the lock was created.
	 * Note that the owner can be different from the user holding the lock, 
	 * if the lock was transfered to another user
	 * @return the initial locker of the lock.
	 */
	public IloUser getInitialLocker();
	
	/**
	 * Gets the code describing the reason of this lock.
	 * @return the description code.
	 */
	public int getDescriptionCode();
}
