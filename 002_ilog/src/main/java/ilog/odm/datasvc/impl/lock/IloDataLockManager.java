package ilog.odm.datasvc.impl.lock;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wraps ReentrantLock so that registered actions are deferred until the holding thread releases
 * its last hold.
 */
public class IloDataLockManager {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final Map<ReentrantLock, Set<Runnable>> _notifyChangedOnUnlock = new ConcurrentHashMap<ReentrantLock, Set<Runnable>>();

	public void lock(ReentrantLock lock) {
		lock.lock();
	}

	/**
	 * Unlocks the lock and, when this releases the last hold of the current thread and notify is set, then executes
	 * the actions that were registered for this lock. This method should always be called to release the lock.
	 * 
	 * @param lock
	 * @param notify whether the registered actions are executed.
	 */
	public void unlock(ReentrantLock lock, boolean notify) {
		Set<Runnable> actions = null;
		// The hold count must be read before unlocking. Actions are taken only on the outermost
		// release, so nested unlocks leave them queued. When notify is false they are discarded,
		// not kept.
		if (lock.getHoldCount() == 1) {
			actions = _notifyChangedOnUnlock.remove(lock);
		}
		lock.unlock();
		if (actions != null && notify) {
			for (Runnable current_notification : actions) {
				// Actions run after the lock has been released, not while it is held.
				current_notification.run();
			}
		}
	}

	/**
	 * If the current thread has not already aquired this lock, the action is not added to the queue but directly
	 * executed
	 * 
	 * @param lock
	 * @param action
	 */
	public void unlockAction(ReentrantLock lock, Runnable action) {
		if (action == null) {
			throw new IllegalArgumentException("Invalid null action");
		}
		// Actions are queued only by the thread holding the lock. A Runnable equal to one already
		// queued is added once.
		if (lock.getHoldCount() == 0) {// the current thread has not acquired this lock
			action.run();
		} else {
			Set<Runnable> actions = _notifyChangedOnUnlock.get(lock);
			if (actions == null) {
				_notifyChangedOnUnlock.put(lock, actions = new HashSet<Runnable>());
			}
			actions.add(action);
		}
	}
}
