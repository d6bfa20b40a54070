package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.internal.IloGlobalRowId;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Encapsulation of the management of timed tasks required for notifying the IsInSync information on
 * existing data components.
 */
public class IloInSyncNotifiersHandler {
    public static final String COPYRIGHT_NOTICE = "Copyright Northwind Systems 2005,2012";

    private Timer _inSyncNotifierTimer;
    private Map<IloGlobalRowId, TimerTask> _scheduledTasks = null;

    /**
     * Adds a timed task for notifying the synchronisation status of a given data table.
     * 
     * @param id
     *            The global row Id of the modified row that is being observed.
     * @param newTask
     *            The notification task that needs to be added.
     * @param checkingPeriod
     *            The period of time between two consecutive checkings.
     */
    public void addInSyncNotifier(IloGlobalRowId id, TimerTask newTask, long checkingPeriod) {

        // Lazy initialisation:
        // check if the task timer has been initialized
        if (_inSyncNotifierTimer == null) {
            // Timer and map are created together, so the map is non-null whenever the timer is.
            _inSyncNotifierTimer = new Timer();
            _scheduledTasks = new HashMap<IloGlobalRowId, TimerTask>();
        }

        // At most one task per row id: any earlier task for the id is cancelled before the new one
        // is stored.
        removeInSyncNotifier(id);

        _scheduledTasks.put(id, newTask);
        try {
            // Delay 0 runs the first check immediately, then every checkingPeriod milliseconds. A
            // period of zero or less makes schedule throw IllegalArgumentException.
            _inSyncNotifierTimer.schedule(newTask, 0, checkingPeriod);
        }
        catch (IllegalStateException e) {
            // Timer throws IllegalStateException once it has been cancelled or its thread has
            // died, so a fresh timer is used. If newTask itself was already scheduled or
            // cancelled, this retry throws again.
            _inSyncNotifierTimer = new Timer();
            _inSyncNotifierTimer.schedule(newTask, 0, checkingPeriod);
        }
    }

    /**
     * Removes a timed task from the task timer for a given global row ID. If there is no
     * notification task for the specified id, then method has no effect.
     * 
     * @param id
     *            The global row Id of the modified row that needs to be removed.
     */
    public void removeInSyncNotifier(IloGlobalRowId id) {

        if (_scheduledTasks != null) {

            TimerTask previousTask = _scheduledTasks.get(id);

            if (previousTask != null) {
                // Cancelling stops future runs only; a run already in progress still completes.
                previousTask.cancel();
                _scheduledTasks.remove(id);
            }

        }
    }

    /**
     * Cancels the task timer and drops all scheduled tasks.
     */
    public void clear() {
        if (this._inSyncNotifierTimer != null) {
            // Cancelling the timer discards all of its tasks. The next addInSyncNotifier creates a
            // new timer and map.
            this._inSyncNotifierTimer.cancel();
            this._inSyncNotifierTimer = null;
            this._scheduledTasks = null;
        }
    }
}
