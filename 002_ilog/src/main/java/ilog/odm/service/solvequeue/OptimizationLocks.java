/*
 * Keeps optimization locks on scenarios as exclusive write locks whose description code is the
 * ordinal of a Description constant. Every lookup scans the scenario's locks and compares that
 * code. A task first holds a waiting lock, and replaceOptimizationWaitingLockByRunningLock later
 * swaps it for a running lock with the same persistence. The remove methods drop the first lock of
 * a kind, or all of them. When adding a lock fails, the failure and the scenario's current locks
 * are logged, then the error is rethrown as an unchecked exception.
 */
package ilog.odm.service.solvequeue;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.impl.IloLockImpl;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odm.processingsvc.IloRuntimeProcessingException;
import ilog.odm.utils.IloLogger;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Manages retrieving, acquiring and removing optimization locks (waiting and running) on scenarios.
 */
public class OptimizationLocks {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";
	
	public static Logger LOG = IloLogger.getProcessingServiceLogger();
	
	/**
	 * Lock description codes, stored as the ordinal of the constant.
	 * <ul>
	 * 	<li>{@link #OPTIMIZATION_RUNNING_LOCK} indicates that an optimization job is running on this scenario.</li> 
	 *  <li>{@link #OPTIMIZATION_WAITING_LOCK} indicates that an optimization job is <em>waiting</em> for running on this scenario.</li>
	 * 	<li>{@link #OPTIMIZATION_NONE_LOCK} is the default description, not used as an optimization lock.</li>
	 * </ul>
	 *
	 */
	public enum Description {
		/**
		 * The ordinals are the stored description codes, so reordering or inserting constants
		 * changes how existing locks are read.
		 */
		OPTIMIZATION_NONE_LOCK,
		OPTIMIZATION_WAITING_LOCK,
		OPTIMIZATION_RUNNING_LOCK
	};

	
	/**
	 * Only static members are offered, so the class is never instantiated.
	 */
	private OptimizationLocks() {
		
	}
	
	
	/**
	 * Replaces the first waiting lock on specified scenario with a running lock. 
	 * If a running lock already exists for specified scenario, it is returned and nothing else is done.
	 * Throws an {@link IloRuntimeProcessingException} if the scenario has no waiting lock.
	 * 
	 * @throws IloDataException
	 */
	public static ilog.odm.datasvc.IloLock replaceOptimizationWaitingLockByRunningLock(IloScenario scenario) throws IloDataException {
		// The running lock check comes first, so a repeated call returns the existing running lock
		// instead of failing for lack of a waiting lock.
		List<IloLock> runningLocks = findLocksWithDescription(scenario, Description.OPTIMIZATION_RUNNING_LOCK, true);
		if (runningLocks.size() != 0) {
			IloProcessingServiceMessageCodes.CIVOO0000F.fine("Trying to add a running lock on scenario {0} while it already has one. Doing nothing.", scenario);
			return runningLocks.iterator().next();
		}

		List<IloLock> waitingLocks = findLocksWithDescription(scenario, Description.OPTIMIZATION_WAITING_LOCK, true);
		// Having no waiting lock is an error here, reported as an unchecked exception keyed by a
		// message id.
		if (waitingLocks.size() == 0)
			throw new IloRuntimeProcessingException("ilog.odm.processingsvc.switchToRunningWhileNotWaiting", new Object[] { scenario });

		IloLock waitingLock = waitingLocks.iterator().next();

		// The running lock is added before the waiting lock is removed, so the scenario always
		// holds one of the two. If adding throws, removal is never reached and the waiting lock
		// stays.
		IloLock runningLock = addExclusiveLockWithDescription(scenario, Description.OPTIMIZATION_RUNNING_LOCK, waitingLock.isPersistent());
		scenario.removeLock(waitingLock);

		return runningLock;
	}

	private static ilog.odm.datasvc.internal.IloLock addExclusiveLockWithDescription(IloScenario scenario, Description description, boolean isPersistent) {
		try {
			// 2 is the exclusive lock type
			return scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK, description.ordinal(), isPersistent);
		} catch (IloDataException datExc) {
			// The scenario's locks are dumped to help explain the failure, then the checked
			// exception is wrapped so callers need no throws clause.
			IloDataServiceMessageCodes.CIVOD0025E.log(datExc, new Object[] { scenario.getName() });
			logLocks(scenario);
			throw new IloRuntimeDataException(datExc);
		}
	}

	public static void logLocks(ilog.odm.datasvc.IloScenario scenario) {
		Collection<IloLock> locks = scenario.getLocks();
		IloDataServiceMessageCodes.CIVOD0026I.log("scenario", scenario.getName(), scenario.getLastModifier(), Integer.valueOf(locks.size()));
		// SimpleDateFormat is not thread-safe, and a local instance per call keeps concurrent
		// callers apart.
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd'_'HH:mm:ss.SSS");
		for (IloLock lock : locks) {
			// The internal lock type is needed to read the initial locker and the description
			// code; any other lock class would throw ClassCastException.
			ilog.odm.datasvc.internal.IloLock lockInternal = (ilog.odm.datasvc.internal.IloLock) lock;
			IloDataServiceMessageCodes.CIVOD0027I.log(IloLockImpl.getLockType(lock.getLockType()), 
					lock.getLocker(), 
					dateFmt.format(lock.getLockStartDate()), 
					lockInternal.getInitialLocker(),
					getDescription(lockInternal), 
					Boolean.valueOf(lock.isPersistent()));
		}
	}

	public static String getDescription(ilog.odm.datasvc.internal.IloLock lock) {
		int code = lock.getDescriptionCode();
		// Maps a code back to the constant name, so code 2 gives "OPTIMIZATION_RUNNING_LOCK",
		// while an unknown code such as 7 is returned as "7".
		for (Description d : Description.values()) {
			if (code == d.ordinal())
				return d.name();
		}
		return Integer.toString(code);
	}


	private static IloLock findLockWithDescription(ilog.odm.datasvc.IloScenario scenario, Description description) {
		return findLockWithDescription(scenario.getLocks(), description);
	}


	/**
	 * Returns the first matching lock in iteration order, or null when none matches or the
	 * collection is empty.
	 */
	private static IloLock findLockWithDescription(Collection<IloLock> locks, Description description) {
		for (IloLock lock : locks) {
			if (((ilog.odm.datasvc.internal.IloLock) lock).getDescriptionCode() == description.ordinal()) {
				return lock;
			}
		}
		return null;
	}


	private static void removeLocksWithThisDescription(ilog.odm.datasvc.IloScenario scenario, Description description, boolean removeFirstLockOnly) {
		List<IloLock> optimLocks = findLocksWithDescription(scenario, description, removeFirstLockOnly);
		// The loop runs over the separate list built by findLocksWithDescription, not over
		// scenario.getLocks() itself.
		for (IloLock lock : optimLocks)
			scenario.removeLock(lock);

	}


	/**
	 * With firstLockOnly set, the scan stops at the first match and returns a one-element
	 * immutable list. Otherwise every match goes into a LinkedList. With no match, an immutable
	 * empty list is returned, never null, so callers must not add to the result.
	 */
	private static List<IloLock> findLocksWithDescription(ilog.odm.datasvc.IloScenario scenario, Description description, boolean firstLockOnly) {
		List<IloLock> locks = null;
		for (IloLock lock : scenario.getLocks()) {
			if (((ilog.odm.datasvc.internal.IloLock)lock).getDescriptionCode() == description.ordinal()) {
				if (firstLockOnly)
					return Collections.singletonList(lock);
				if (locks == null)
					locks = new LinkedList<IloLock>();
				locks.add(lock);
			}
		}
		if (locks == null)
			locks = Collections.emptyList();

		return locks;
	}

	
	public static final boolean isOptimizationWaitingLock(ilog.odm.datasvc.internal.IloLock lock) {
		return lock.getDescriptionCode() == Description.OPTIMIZATION_WAITING_LOCK.ordinal();
	}


	public static final boolean isOptimizationRunningLock(ilog.odm.datasvc.internal.IloLock lock) {
		return lock.getDescriptionCode() == Description.OPTIMIZATION_RUNNING_LOCK.ordinal();
	}
	
	public static IloLock findOptimizationRunningLock(ilog.odm.datasvc.IloScenario scenario) {
		return findLockWithDescription(scenario, Description.OPTIMIZATION_RUNNING_LOCK);
	}
	
	
	public static boolean hasOptimizationRunningLock(ilog.odm.datasvc.IloScenario scenario) {
		return findOptimizationRunningLock(scenario) != null;
	}
	
	
	public static boolean hasOptimizationRunningLock(Collection<IloLock> locks) {
		return findLockWithDescription(locks, Description.OPTIMIZATION_RUNNING_LOCK) != null;
	}

	
	public static boolean hasOptimizationWaitingLock(ilog.odm.datasvc.IloScenario scenario) {
		return findLockWithDescription(scenario, Description.OPTIMIZATION_WAITING_LOCK) != null;
	}

	

	public static boolean hasOptimizationWaitingLock(Collection<IloLock> locks) {
		return findLockWithDescription(locks, Description.OPTIMIZATION_WAITING_LOCK) != null;
	}


	/**
	 * True when either a waiting or a running optimization lock is present.
	 */
	public static boolean isLockedForOptimization(ilog.odm.datasvc.IloScenario scenario) {
		return hasOptimizationWaitingLock(scenario) || hasOptimizationRunningLock(scenario);
	}


	public static ilog.odm.datasvc.internal.IloLock addOptimizationWaitingLock(IloScenario scenario, boolean isPersistent) {
		return addExclusiveLockWithDescription(scenario, Description.OPTIMIZATION_WAITING_LOCK, isPersistent);
	}


	/**
	 * Only the first waiting lock is removed; any others stay on the scenario.
	 */
	public static void removeOptimizationWaitingLock(ilog.odm.datasvc.IloScenario scenario) {
		removeLocksWithThisDescription(scenario, Description.OPTIMIZATION_WAITING_LOCK, true);
	}


	public static void removeOptimizationRunningLock(ilog.odm.datasvc.IloScenario scenario) {
		removeLocksWithThisDescription(scenario, Description.OPTIMIZATION_RUNNING_LOCK, true);
	}

	/**
	 * Every running lock is removed first, then every waiting lock.
	 */
	public static void removeOptimizationLocks(ilog.odm.datasvc.IloScenario scenario) {
		removeLocksWithThisDescription(scenario, Description.OPTIMIZATION_RUNNING_LOCK, false);
		removeLocksWithThisDescription(scenario, Description.OPTIMIZATION_WAITING_LOCK, false);
	}

}
