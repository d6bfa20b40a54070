/*
 * Tracks one scenario's optimization task from NONE through WAITING and RUNNING to a terminal
 * state. Each step notifies the registered observers and wakes threads blocked in
 * waitForCompletion. reachState only moves forward and passes through the intermediate states in
 * order, so observers see every step. A ReentrantLock guards the two state fields, while the
 * object monitor guards the changed flag, the observer set, the shutdown flag and wait/notify.
 */
package ilog.odm.service.solvequeue;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

final class ScenarioSolveState {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";

	private final IloScenario _scenario;

	/**
	 * <ul>
	 * <li><b>NONE:</b> no optimization task has been posted for the scenario.</li>
	 * <li><b>WAITING:</b> the task is in the solve queue, pending submission.</li>
	 * <li><b>RUNNING:</b> the task has been submitted and is running.</li>
	 * <li><b>COMPLETED:</b> the task has completed.</li>
	 * <li><b>CANCELED:</b> the task has been canceled.</li>
	 * <li><b>CANCELED_BY_OTHER_USER:</b> the task has been canceled by another user.</li>
	 * </ul>
	 */
	public enum SolveState {
		NONE,
		WAITING,
		RUNNING,
		COMPLETED,
		CANCELED,
		CANCELED_BY_OTHER_USER
	}

	/**
	 * Must be reentrant: reachState holds it while setCurrentState takes it again on the same
	 * thread.
	 */
	private final ReentrantLock _currentStateLock = new ReentrantLock();
	private SolveState _currentState = SolveState.NONE;
	private SolveState _previousState = SolveState.NONE;

	private boolean _shutdown = false;

	private final TaskDetails _optimTaskDetails;

	/**
	 * Set and cleared under the monitor; notifyObservers goes ahead only while it is set.
	 */
	private boolean _changed;

	private final Set<ScenarioSolveStateObserver> _observers = new HashSet<ScenarioSolveStateObserver>();

	public ScenarioSolveState(IloScenario scenario, TaskDetails optimTaskDetails) {
		_optimTaskDetails = optimTaskDetails;
		_scenario = scenario;
	}

	public final IloScenario getScenario() {
		return _scenario;
	}

	public final TaskDetails getDetails() {
		return _optimTaskDetails;
	}

	public SolveState getPreviousState() {
		_currentStateLock.lock();
		try {
			return _previousState;
		}
		finally {
			_currentStateLock.unlock();
		}
	}

	public SolveState getCurrentState() {
		_currentStateLock.lock();
		try {
			return _currentState;
		}
		finally {
			_currentStateLock.unlock();
		}
	}

	private void setCurrentState(SolveState status) {
		IloProcessingServiceMessageCodes.CIVOO0007I_scenario_task_state_changing.log(_scenario, _currentState, status);
		_currentStateLock.lock();
		try {
			_previousState = _currentState;
			_currentState = status;
			
			// Observers run on the calling thread while the state lock is held. They can read the
			// new state through getCurrentState, but other threads calling it block until the
			// observers return.
			setChanged();
			notifyObservers();

			// notifyAll needs the monitor; it wakes waitForCompletion early instead of leaving it
			// to its 250 ms poll.
			synchronized (this) {
				notifyAll();
			}
		}
		finally {
			_currentStateLock.unlock();
		}
	}

	private synchronized void setChanged() {
		_changed = true;
	}

	private synchronized void clearChanged() {
		_changed = false;
	}

	private void notifyObservers() {
		ScenarioSolveStateObserver[] arrLocal;

		synchronized (this) {
			if (!isChanged())
				return;

			// The observer set is copied under the monitor and the observers are called outside
			// it, so addObserver from any thread never changes the set being iterated.
			arrLocal = _observers.toArray(
					new ScenarioSolveStateObserver[0]);

			clearChanged();
		}

		for (ScenarioSolveStateObserver observer : arrLocal)
			observer.update(this);
	}

	private synchronized boolean isChanged() {
		return _changed;
	}

	/**
	 * Waits until the state is COMPLETED, CANCELED or CANCELED_BY_OTHER_USER.
	 * @throws InterruptedException on shutdown or when the time out (unless -1) has elapsed
	 */
	public void waitForCompletion(long timeOut) throws InterruptedException {
		long startTime = System.currentTimeMillis();
		// Returns at once if the state is already terminal; otherwise it polls every 250 ms. With
		// a timeout of 1000, it throws after about four waits. With -1 it waits until completion
		// or shutdown.
		while (!isCompleted(getCurrentState())) {
			synchronized (this) {
				wait(250);
				checkShutdown();
				if (timeOut != -1) {
					if (System.currentTimeMillis() - startTime >= timeOut) {
						AbstractSolveQueue.LOG.fine("Time out waiting for completion on " + _scenario);
						throw new InterruptedException("Time out waiting for processing end");
					}
				}
			}
		}
	}


	/**
	 * Makes waitForCompletion() throw an interrupted exception at its next check
	 */
	synchronized void shutdownNow() {
		_shutdown = true;
		notifyAll();
	}

	private synchronized void checkShutdown() throws InterruptedException {
		if (_shutdown)
			throw new InterruptedException();
	}


	private boolean isCompleted(SolveState state) {
		return state == SolveState.COMPLETED ||
				state == SolveState.CANCELED ||
				state == SolveState.CANCELED_BY_OTHER_USER;
	}

	/**
	 * Example: from NONE, a target of COMPLETED steps through WAITING, RUNNING and COMPLETED,
	 * giving three notifications. Each step does nothing unless the current state is its required
	 * predecessor. So backward or repeated targets are ignored, and after COMPLETED a target of
	 * RUNNING changes nothing.
	 */
	public void reachState(SolveState targetStatus) {
		IloProcessingServiceMessageCodes.CIVOO0006I_scenario_task_state_changed.log(_scenario, _currentState, targetStatus);
		if( AbstractSolveQueue.LOG instanceof IloOdmsLogger){
			((IloOdmsLogger)AbstractSolveQueue.LOG).logStack(Level.FINE);
		}
		_currentStateLock.lock();
		try {
			switch (targetStatus) {
				// A target of NONE leaves the state as it is.
				case NONE:
					break;
				case WAITING:
					reachWaiting();
					break;
				case RUNNING:
					reachWaiting();
					reachRunning();
					break;
				case COMPLETED:
					reachWaiting();
					reachRunning();
					reachCompleted();
					break;
				case CANCELED_BY_OTHER_USER:
					reachWaiting();
					reachCanceledByOtherUser();
					break;
				case CANCELED:
					reachWaiting();
					reachCanceled(); // from waiting or running
					break;

				default:
					break;
			}
		}
		finally {
			_currentStateLock.unlock();
		}
	}


	private void reachWaiting() {
		if (_currentState != SolveState.NONE)
			return;
		setCurrentState(SolveState.WAITING);
	}


	private void reachRunning() {
		if (_currentState != SolveState.WAITING)
			return;
		setCurrentState(SolveState.RUNNING);
	}


	private void reachCompleted() {
		if (_currentState != SolveState.RUNNING)
			return;
		setCurrentState(SolveState.COMPLETED);
	}


	/**
	 * Cancellation applies only from WAITING or RUNNING; terminal states are kept.
	 */
	private void reachCanceled() {
		if (_currentState != SolveState.WAITING && _currentState != SolveState.RUNNING)
			return;
		setCurrentState(SolveState.CANCELED);
	}


	/**
	 * Unlike the other steps, this one applies from any state but itself, including COMPLETED and
	 * CANCELED.
	 */
	private void reachCanceledByOtherUser() {
		if (_currentState == SolveState.CANCELED_BY_OTHER_USER)
			return;
		setCurrentState(SolveState.CANCELED_BY_OTHER_USER);
	}


	/**
	 * The HashSet keeps one entry per observer, so an observer registered twice is notified once
	 * per change.
	 */
	public synchronized void addObserver(
			ScenarioSolveStateObserver scenarioSolveStateObserver) {
		_observers.add(scenarioSolveStateObserver);
	}

}
