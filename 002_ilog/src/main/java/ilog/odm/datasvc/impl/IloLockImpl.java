package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.internal.IloLock;
import ilog.odm.datasvc.internal.IloLockable;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloUser;

import java.util.Date;

/**
 * Implementation of the IloLock interface.
 */
public class IloLockImpl implements IloLock {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private IloUser locker;
	private IloUser initialLocker;

	/**
	 * Lock identity is this row: equals and hashCode use only the row, so the current owner plays
	 * no part in them.
	 */
	private final IloRow _row;

	/**
	 * Creates the IloLockImpl instance.
	 * @param row The row that is the database representation of the lock.
	 * @param locker The user who owns the lock.
	 * @param initialLocker The user who acquired the lock.
	 */
	public IloLockImpl(IloRow row, IloUser locker, IloUser initialLocker) {
		_row = row;
		this.locker = locker;
		this.initialLocker = initialLocker;
	}
	
	/**
	 * Returns the IloRow instance that is the database representation of the lock.
	 * @return The IloRow object.
	 */
	@Override
	public IloRow getRow() {
		return _row;
	}

	/**
	 * Returns the date at which the lock was put on.
	 * All calendars (TimeZone) default to the time zone used by the server.
	 */
	@Override
	public Date getLockStartDate() {
		return _row.getDateTimeValue("lock_date"); //$NON-NLS-1$
	}

	/**
	 * Get the type of the lock...
	 * @return the lock type, 1 for a use lock, 2 for an exclusive write lock
	 **/
	@Override
	public int getLockType() {
		return _row.getIntValue("type"); //$NON-NLS-1$
	}

	/**
	 * Returns the description code stored with the lock.
	 */
	@Override
	public int getDescriptionCode() {
		return _row.getIntValue("desc_code"); //$NON-NLS-1$
	}

	/**
	 * Returns the current lock owner.
	 * If a lock was transfered this can be different from the initial locker.
	 */
	@Override
	public IloUser getLocker() {
		return locker;
	}

	/**
	 * Returns the user that added the lock.
	 */
	@Override
	public IloUser getInitialLocker() {
		return initialLocker;
	}

	/** Sets the new current owner.
	 * Is called when a lock is transfered.
	 */
	public void setLocker(IloUser user) {
		// The user is converted to its internal form before being stored, matching the field's
		// type.
		locker = IloUser.As.internal(user);
	}

	/** Sets the new, original owner.
	 * Is called when a lock is transfered.
	 */
	public void setInitialLocker(IloUser user) {
		initialLocker = IloUser.As.internal(user);
	}

	/**
	 * Returns true if lock does not have a session id.
	 */
	@Override
	public boolean isPersistent() {
		// A null session id marks a persistent lock. Any value makes it a session lock.
		return _row.getValue("SESSION_ID") == null; //$NON-NLS-1$
	}

	/**
	 * Returns string representation
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("IloLock[type="); //$NON-NLS-1$ 
		switch (getLockType()) {
			case 1: {
				buffer.append("USE_LOCK"); //$NON-NLS-1$
				break;
			}
			case 2: {
				buffer.append("EXCLUSIVE_WRITE_LOCK"); //$NON-NLS-1$
				break;
			}
			default: {
				// Type codes other than 1 and 2 are printed as the raw number, e.g. "type=3".
				buffer.append(getLockType());
			}
		}
		buffer.append(",descriptionCode=" + getDescriptionCode()); //$NON-NLS-1$
		buffer.append(",locker="); //$NON-NLS-1$
		buffer.append(locker.getName());
		// The "on behalf of" suffix is shown only when an initial locker is known and differs from
		// the current owner.
		if (initialLocker != null && !locker.equals(initialLocker)) {
			buffer.append(" on behalf of " + initialLocker.getName());
		}
		buffer.append(",lockedOn=" + getLockStartDate()); //$NON-NLS-1$
		buffer.append("]"); //$NON-NLS-1$
		return buffer.toString();

	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IloLockImpl))
			return false;

		return _row.equals(((IloLockImpl) obj)._row);
	}

	@Override
	public int hashCode() {
		return _row.hashCode();
	}

	static public IloLockable.Type getLockType(int lockType) {
		// Maps a stored code to the enum by ordinal. Codes below NO_LOCK's ordinal, or at or above
		// UNKNOWN_LOCK's, all map to UNKNOWN_LOCK.
		return (lockType < IloLockable.Type.NO_LOCK.ordinal() || lockType >= IloLockable.Type.UNKNOWN_LOCK.ordinal()) ? IloLockable.Type.UNKNOWN_LOCK
				: IloLockable.Type.values()[lockType];
	}

}
