package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.scenario.IloInvalidDataException;

import java.util.Collection;
import java.util.Iterator;

/**
 * Common utility methods for interacting with objects implementing
 * IloLockable.
 * 
 * 
 */
public class IloLockableHelper {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	public interface LockedRunnable<L extends IloLockable> {
		void run(L lockedObject) throws IloDataException;
	};

	public interface LockedCallable<V, L extends IloLockable> {
		V call(L lockedObject) throws IloDataException;
	};

	/**
	 * Locks the scenario on behalf of the current user.
	 * If the scenario is in concurrent mode then lock existing
	 * in shared mode (USE_LOCK) otherwise acquire an exclusive lock (WRITE_LOCK).
	 * @param scenario
	 * @return the added lock, or <code>null</code> if the concurrency mode is
	 * neither concurrent nor exclusive.
	 * @throws IloDataException 
	 */
	public static IloLock lockForEdit(IloScenario scenario)
			throws IloDataException {
		IloLock lock = null;
		switch (scenario.getConcurrencyMode()) {
		case CONCURRENT:
			// Code 1 is a use lock and code 2 an exclusive write lock. Any other mode adds no lock
			// and returns null.
			lock = scenario.addLock(IloLockable.USE_LOCK);
			break;
		case EXCLUSIVE:
			lock = scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
			break;
		}
		return lock;
	}

	/**
	 * Removes the lock on the scenario.
	 * @param scenario
	 * @param lock the lock to remove.
	 */
	public static void removeLock(ilog.odm.datasvc.IloScenario scenario,
			IloLock lock) {
		// Null is accepted so a null lockForEdit result can be passed straight in.
		if (lock == null) {
			return;
		}
		scenario.removeLock(lock);
	}

	/**
	 *(Can write) This function tells you if you can lock for edit.
	 * It returns false if another user holds an exclusive write lock
	 * on the scenario.
	 */

	public static boolean canLockForEdit(IloUser user, ilog.odm.datasvc.IloScenario scenario) {
		Collection<IloLock> locks = scenario.getLocks();
		// Exclusive write locks held by the given user do not block it.
		for (IloLock lock : locks)
			if (lock.getLockType() == IloLockable.EXCLUSIVE_WRITE_LOCK
					&& !user.equals(lock.getLocker())) {
				return false;
			}
		return true;
	}

	/**
	 * Determines if the scenario is locked for edit by the specified user,
	 * according to its concurrency mode.
	 * @param scenario
	 * @param user
	 * @return true if the user holds an edit lock for the scenario's concurrency mode
	 */
	public static boolean isLockedForEdit(IloUser user,
			ilog.odm.datasvc.IloScenario scenario) {
		Collection<IloLock> locks = scenario.getLocks();
		// In concurrent mode the edit locks are use locks,
		// otherwise they are exclusive write locks
		int locktype = (((IloScenario) scenario).getConcurrencyMode() == IloDataService.ConcurrencyMode.CONCURRENT ? 1
				: 2);
		for (IloLock lock : locks)
			if (user.equals(lock.getLocker()) && lock.getLockType() == locktype)
				return true;

		return false;
	}

	/**
	 * Locks the given scenario for edit for the current user.
	 * @throws IloDataException 
	 */
	public static IloLock lockForEditByCurrentUser(IloScenarioImpl scenario)
			throws IloDataException {
		IloUser user = scenario.getCurrentUser();
		// Returns null when the user already holds an edit lock, so no second lock is added. A
		// null result means there is nothing to release.
		return (user != null && 
				isLockedForEdit(user, scenario)) 
					? null
					: lockForEdit(scenario);
	}

	/** If there is a write lock on this scenario return the user 
	 * who holds the lock.
	 */
	public static IloUser getExclusiveWriteOwner(
			ilog.odm.datasvc.IloScenario scenario) {
		IloUser user = null;
		if (scenario != null) {
			Collection infos = scenario.getLocks();
			Iterator it = infos.iterator();
			while (it.hasNext()) {
				IloLock info = (IloLock) it.next();
				// Only the first exclusive write lock found is reported.
				if (info.getLockType() == IloLockable.EXCLUSIVE_WRITE_LOCK) {
					user = info.getLocker();
					break;
				}
			}
		}
		return user;
	}

	
	/**
	 * Checks if the specified user is the current owner of the lock.
	 * @param lock the lock to check.
	 * @param user the current user.
	 * @return true if the lock is owned by the specified user.
	 */
	public static boolean isOwner(IloLock lock, IloUser user) {
		return lock.getLocker() != null && lock.getLocker().equals(user);
	}
	

	/** Helper function that check if this is a lock acquired by the user
	 *  on behalf of another use (admin)
	 */
	public static boolean isOnBehalf(ilog.odm.datasvc.internal.IloLock lock) {
		return lock.getInitialLocker() == null ? lock.getLocker() != null
				: ! lock.getInitialLocker().equals(lock.getLocker());
	}

	/*
	 * Continuations
	 */

	/** Helper function to execute runnable with a lock of the specified type
	 * @throws IloDataException 
	 */
	public static <L extends IloLockable> void runWithLock(L lockable,
			int lockType, LockedRunnable<L> runnable) throws IloDataException {
		IloLock lock = null;
		try {
			// If addLock throws, lock stays null and the removal is skipped.
			lock = lockable.addLock(lockType);

			runnable.run(lockable);
		} finally {
			// The lock is released even when the runnable throws, and that exception still
			// propagates.
			safeRemoveLock(lockable, lock);
		}

	}

	/**
	 * Helper function to execute runnable with a lock for the current
	 * scenario's concurrency mode.
	 * @throws IloDataException 
	 */
	public static void runWithEditLock(IloScenario scenario,
			LockedRunnable<ilog.odm.datasvc.IloScenario> runnable) throws IloDataException {
		IloLock lock = null;
		try {
			lock = lockForEdit(scenario);

			runnable.run(scenario);
		} finally {
			safeRemoveLock(scenario, lock);
		}

	}

	/** Helper function to execute callable with a lock of the specified type
	 * @throws IloDataException 
	 */
	public static <V, L extends IloLockable> V callWithLock(L lockable,
			int lockType, LockedCallable<V, L> runnable) throws IloDataException {
		IloLock lock = null;
		try {
			lock = lockable.addLock(lockType);

			return runnable.call(lockable);
		} finally {
			safeRemoveLock(lockable, lock);
		}

	}

	/**
	 * An IloInvalidDataException from the removal is swallowed so cleanup does not replace the
	 * result or the exception of the wrapped call. Other exceptions still propagate.
	 */
	private static void safeRemoveLock(IloLockable lockable, IloLock lock) {
		if (lock !=null) {
			try {
				lockable.removeLock(lock);
			} catch (IloInvalidDataException e) {
				// ignore
			}
		}
	}

	/**
	 * Test if the current scenario is exclusively locked by another user.
	 * @param scenario the scenario to test.
	 * @param user current user.
	 * @return true if the scenario is locked in exclusive write mode.
	 */
	public static boolean isScenarioExclusivelyLockedByAnotherUser( ilog.odm.datasvc.IloScenario scenario, IloUser user) {

		if (scenario == null) {
			return false; 
		}
		IloUser ownerName = IloLockableHelper.getExclusiveWriteOwner(scenario);
		// An exclusive lock held by the given user itself does not count.
		return ownerName != null && !ownerName.equals(user);
	}


}
