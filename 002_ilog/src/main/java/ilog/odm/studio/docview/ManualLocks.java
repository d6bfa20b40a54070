package ilog.odm.studio.docview;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.internal.IloLock;
import ilog.odm.datasvc.IloLockable;

/**
 * Utility class to manipulate manual scenario locks.
 */
public class ManualLocks {
	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE =
			"Copyright IBM Corporation 2005,2012";

	/**
	 * The lock description code that identifies manual locks.
	 */
	private static final int MANUAL_LOCK_DESCRIPTION_CODE = 20001;

	/**
	 * @param scenario
	 *            Scenario over which to check if a manual lock can be taken.
	 * @param currentUser
	 *            Current user.
	 * @return returns true if a manual lock may be taken on the scenario, false
	 *         if the scenario is locked by another user or the user already
	 *         owns a manual lock with the same persistence.
	 */
	public static boolean canSetManualLock(IloScenario scenario,
			IloUser currentUser, boolean persistent) {
		// An exclusive write lock blocks only when another user holds it; the current user's own
		// lock does not block.
		IloUser exclusiveWriteOwner =
				IloLockableHelper.getExclusiveWriteOwner(scenario);
		// Does an exclusive write lock prevent from locking ?
		if (exclusiveWriteOwner != null
				&& !exclusiveWriteOwner.equals(currentUser)) {
			return false;
		}
		IloLock lock[] = getScenarioLocks(scenario);
		for (IloLock lock2 : lock) {
			// A manual lock with the other persistence does not block, so a user can hold one
			// persistent and one non-persistent manual lock.
			if (isManualLock(lock2) && IloLockableHelper.isOwner(lock2, currentUser)
					&& lock2.isPersistent() == persistent) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param scenario
	 *            Must not be null.
	 * @param currentUser
	 *            The user owning the locks.
	 * @return True if a manual lock owned by the user is present on the
	 *         scenario, false otherwise.
	 */
	public static boolean hasManualLocks(IloScenario scenario,
			IloUser currentUser) {
		IloLock lock[] = getScenarioLocks(scenario);
		for (IloLock lock2 : lock) {
			if (isManualLock(lock2) && IloLockableHelper.isOwner(lock2, currentUser)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a snapshot array, so callers can remove locks while they iterate.
	 */
	private static IloLock[] getScenarioLocks(IloScenario scenario) {
		return scenario.getLocks().toArray(
				new IloLock[0]);
	}

	/**
	 * Sets a manual lock, replacing the previous manual exclusive write locks.
	 */
	public static ilog.odm.datasvc.IloLock setManualLock(ilog.odm.datasvc.internal.IloScenario scenario,
			boolean persistent) throws IloDataException {
		// The snapshot is taken before addLock, so the new lock is never among the locks removed
		// below.
		IloLock lock[] = getScenarioLocks(scenario);
		// Copy the current locks.
		// Add the new lock, then remove the previous manual locks.
		ilog.odm.datasvc.IloLock newlock =
				scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK,
						MANUAL_LOCK_DESCRIPTION_CODE, persistent);
		for (IloLock lock2 : lock) {
			// Unlike isManualLock, this also requires lock type 2. It does not check the owner, so
			// matching manual locks of every user are replaced.
			if (lock2.getLockType() == IloLockable.EXCLUSIVE_WRITE_LOCK
					&& lock2.getDescriptionCode() == MANUAL_LOCK_DESCRIPTION_CODE) {
				scenario.removeLock(lock2);
			}

		}
		return newlock;
	}

	/**
	 * Removes manual locks taken by the user on the scenario.
	 * 
	 * @return Number of locks removed.
	 */
	public static int removeManualLocks(IloScenario scenario, IloUser currentUser) {
		int removed = 0;
		IloLock lock[] = getScenarioLocks(scenario);
		// Matches any lock type, but only locks owned by currentUser. Returns 0 when there are
		// none.
		for (IloLock lock2 : lock) {
			if (isManualLock(lock2)
					&& IloLockableHelper.isOwner(lock2, currentUser)) {
				scenario.removeLock(lock2);
				removed++;
			}
		}
		return removed;
	}

	/**
	 * Manual locks are recognised by description code alone, whatever their lock type.
	 */
	public static boolean isManualLock(IloLock lock) {
		return lock.getDescriptionCode() == MANUAL_LOCK_DESCRIPTION_CODE;
	}

}
