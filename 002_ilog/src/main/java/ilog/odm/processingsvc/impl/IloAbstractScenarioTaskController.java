/*
 * Base controller for scenario tasks that run through the processing service's solve queue. It
 * asks the solve queue, keyed by the scenario, for state, and keeps the completion phase and level
 * that subclasses set locally. It pushes these to two listener groups: its own job listeners and
 * the task listeners it inherits. The running-task interactor is fetched lazily and cached.
 * resetForSubmit clears the cached interactor, progress and submit flag before a new submission. A
 * failure in a job listener or a completion listener is logged and rethrown as
 * IloJobListenerException, while a failure in a lifecycle listener is only logged.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloRelationalTaskConfig;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloBadStateException;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloJobController;
import ilog.odm.processingsvc.IloJobListener;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.IloTaskListener;
import ilog.odm.processingsvc.scenario.IloScenarioExecutionScope;
import ilog.odm.processingsvc.scenario.IloScenarioTaskController;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloOptimizationState;
import ilog.odm.service.solvequeue.RunningOptimTaskInteractor;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloExecContext;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

/*
 * Base implementation of a task controller. It also encapsulates the transversal functionnalities (solve queue etc..).
 */
public abstract class IloAbstractScenarioTaskController extends IloAbstractTaskController
		implements IloJobController, IloScenarioTaskController {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Copy-on-write, so the notify loops can iterate while listeners are added or removed;
	 * addIfAbsent keeps each listener in the list once.
	 */
	private final CopyOnWriteArrayList<IloJobListener> _listeners = new CopyOnWriteArrayList<IloJobListener>();
	/**
	 * Set only through setCompletionPhase and setCompletionLevel; they are null and 0 until first
	 * set and again after resetForSubmit.
	 */
	private String _currentPhase;
	private int _currentProgress;
	/**
	 * Cached interactor, read and cleared only while holding this object's monitor.
	 */
	private RunningOptimTaskInteractor _taskInteractor;
	/**
	 * Set true by notifyTaskSubmitted and by refreshSubmitStatus when the queue state is anything
	 * but NOT_SUBMITTED; set false by resetForSubmit.
	 */
	private boolean _submitted; // refer to getTaskState()

	public IloAbstractScenarioTaskController(IloProcessingService ps, IloExecutionScope scope, IloTaskConfig config,
			IloTaskInputOutput io, List<IloTaskController> tasks) {
		super(ps, scope, config, io, tasks);
	}

	public synchronized RunningOptimTaskInteractor getTaskInteractor() {
		// A null result is not cached, so later calls ask the solve queue again until the task is
		// running. Synchronization makes concurrent callers share one cached instance.
		if (_taskInteractor == null) {
			_taskInteractor = getProcessingService().getSolveQueue()
					.getRunningTaskInteractor(getExecutionScope().getScenario());
		}
		return _taskInteractor;
	}

	protected final RunningOptimTaskInteractor getNonNullTaskInteractorOrThrowBadStateException() {
		RunningOptimTaskInteractor taskInteractor = getTaskInteractor();
		if (taskInteractor == null)
			throw new IloBadStateException(getExecutionScope().getScenario());
		return taskInteractor;
	}

	/**
	 * Subclasses release here whatever they registered on the task interactor.
	 */
	public abstract void dispose();

	void notifyStateChanged() throws IloJobListenerException {
		// Each listener call runs inside its own execution atom. The first RuntimeException is
		// logged and rethrown wrapped, so the remaining listeners are skipped; finally still
		// closes the atom, marked unsuccessful.
		for (IloJobListener l : _listeners) {
			IloExecContext.beginExecutionAtom(getProcessingService().getLogger(), Level.INFO, "jobStateChangedEvent");
			boolean successAtom = false;
			try {
				l.stateChanged(this);
				successAtom = true;
			} catch (RuntimeException ex) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(ex);
				throw new IloJobListenerException(ex);
			} finally {
				IloExecContext.endExecutionAtom(successAtom);
			}
		}
	}

	/**
	 * Called before job submission, typically to reset status and/or progress.
	 */
	public void resetForSubmit() {
		_currentPhase = null;
		_currentProgress = 0;
		// Clearing the interactor under the lock makes the next getTaskInteractor fetch the
		// interactor of the new run.
		synchronized (this) {
			_taskInteractor = null;
		}
		_submitted = false;
	}

	void notifyTaskSubmitted() {
		// Marked before listeners run, so a listener that calls getTaskState no longer sees
		// NOT_SUBMITTED.
		_submitted = true;
		if (getTaskListeners().isEmpty())
			return;
		IloTaskListener.IloTaskEvent evt = new IloTaskListener.IloTaskEvent(this);
		for (IloTaskListener l : getTaskListeners()) {
			// Lifecycle listener failures are logged and swallowed, so every listener still
			// receives the event; the same holds for the started, completed and cancelled
			// notifications below.
			try {
				l.taskSubmitted(evt);
			} catch (RuntimeException ex) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(ex);
			}
		}
	}

	void notifyTaskStarted() {
		if (getTaskListeners().isEmpty())
			return;
		IloTaskListener.IloTaskEvent evt = new IloTaskListener.IloTaskEvent(this);
		for (IloTaskListener l : getTaskListeners()) {
			try {
				l.taskStarted(evt);
			} catch (RuntimeException ex) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(ex);
			}
		}
	}

	void notifyTaskCompleted() {
		if (getTaskListeners().isEmpty())
			return;
		IloTaskListener.IloTaskEvent evt = new IloTaskListener.IloTaskEvent(this);
		for (IloTaskListener l : getTaskListeners()) {
			try {
				l.taskCompleted(evt);
			} catch (RuntimeException ex) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(ex);
			}
		}
	}

	void notifyTaskCancelled() {
		if (getTaskListeners().isEmpty())
			return;
		IloTaskListener.IloTaskEvent evt = new IloTaskListener.IloTaskEvent(this);
		for (IloTaskListener l : getTaskListeners()) {
			try {
				l.taskCancelled(evt);
			} catch (RuntimeException ex) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(ex);
			}
		}
	}

	void notifyTaskCancelledbyOtherUser() {
		if (getTaskListeners().isEmpty())
			return;
		IloTaskListener.IloTaskEvent evt = new IloTaskListener.IloTaskEvent(this);
		for (IloTaskListener l : getTaskListeners()) {
			try {
				l.taskCancelledbyOtherUser(evt);
			} catch (RuntimeException ex) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(ex);
			}
		}
	}

	void notifyCompletionChanged() throws IloJobListenerException {
		// Job listeners are notified first and task listeners second; an exception among the job
		// listeners means no task listener is notified.
		getProcessingService().getLogger().fine("notifyCompletionChanged to " + _listeners.size() + " IloJobListener");
		for (IloJobListener l : _listeners) {
			IloExecContext.beginExecutionAtom(getProcessingService().getLogger(), Level.INFO,
					"jobCompletionChangedEvent");
			boolean successAtom = false;
			try {
				l.completionChanged(this);
				successAtom = true;
			} catch (RuntimeException ex) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(ex);
				throw new IloJobListenerException(ex);
			} finally {
				IloExecContext.endExecutionAtom(successAtom);
			}
		}

		getProcessingService().getLogger()
				.fine("notifyCompletionChanged to " + getTaskListeners().size() + " IloTaskListener");
		if (!getTaskListeners().isEmpty()) {
			// One event carries the phase and level as they are now, for example ("optimizing",
			// 50), and is shared by all task listeners.
			IloTaskListener.IloTaskCompletionEvent evt = new IloTaskListener.IloTaskCompletionEvent(this,
					_currentPhase, _currentProgress);
			for (IloTaskListener l : getTaskListeners()) {
				IloExecContext.beginExecutionAtom(getProcessingService().getLogger(), Level.INFO,
						"jobCompletionChangedEvent");
				boolean successAtom = false;
				try {
					l.completionChanged(evt);
					successAtom = true;
				} catch (RuntimeException ex) {
					IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(ex);
					throw new IloJobListenerException(ex);
				} finally {
					IloExecContext.endExecutionAtom(successAtom);
				}
			}
		}
	}

	/**
	 * Aborts the current job processing. A waiting task is cancelled, a
	 * running task is aborted through its task interactor.
	 * 
	 * <p>
	 * If the task execution is already completed, then no operation is
	 * performed.
	 */
	@Override
	public void abort() {
		IloProcessingServiceMessageCodes.CIVOO0037I_aborting_task.log(getExecutionScope().getScenario(), getState());
		if (getState() == IloJobController.State.COMPLETED) {
			IloProcessingServiceMessageCodes.CIVOO0038I_task_was_already_completed.log();
			return;
		}
		// True means the task was still queued and has been removed before it started, so no
		// interactor is involved.
		boolean ok = getProcessingService().getSolveQueue().cancelWaitingTask(getExecutionScope().getScenario());
		if (ok) {
			return;
		}
		// if we are here then the task is not currently waiting for an engine
		// to be allocated to it.
		// it can be either running or already completed.
		if (getTaskInteractor() != null) {
			// The interactor is null when the solve queue reports no running task for the
			// scenario; in that case nothing is aborted.
			getTaskInteractor().abort();
		}
	}

	@Override
	public void addJobListener(IloJobListener listener) {
		_listeners.addIfAbsent(listener);
	}

	@Override
	public void removeJobListener(IloJobListener listener) {
		_listeners.remove(listener);
	}

	@Override
	public void removeAllJobListeners() {
		_listeners.clear();
	}

	@Override
	public int getCompletionLevel() {
		return _currentProgress;
	}

	/**
	 * Sets the completion level; listeners learn of it through
	 * notifyCompletionChanged().
	 */
	void setCompletionLevel(int v) {
		_currentProgress = v;
	}

	@Override
	public String getCompletionPhase() {
		return _currentPhase;
	}

	/**
	 * Sets the completion phase; listeners learn of it through
	 * notifyCompletionChanged().
	 */
	void setCompletionPhase(String phase) {
		_currentPhase = phase;
	}

	@Override
	public IloJobController.State getState() {
		// ONGOING_OPTIMIZATION maps to RUNNING and WAITING_FOR_OPTIMIZATION to READY; every other
		// state, NOT_SUBMITTED included, maps to COMPLETED. getTaskState is the method that tells
		// the unsubmitted case apart.
		IloOptimizationState state = getProcessingService().getSolveQueue()
				.getOptimizationState(getExecutionScope().getScenario());
		if (state == IloOptimizationState.ONGOING_OPTIMIZATION) {
			return IloJobController.State.RUNNING;
		}
		if (state == IloOptimizationState.WAITING_FOR_OPTIMIZATION) {
			return IloJobController.State.READY;
		}
		return IloJobController.State.COMPLETED;
	}

	@Override
	public void waitForCompletion(long timeOut) throws InterruptedException {
		// The wait is delegated to the solve queue for this scenario; the queue decides the unit
		// and meaning of timeOut.
		getProcessingService().getSolveQueue().awaitTaskCompletion(getExecutionScope().getScenario(), timeOut);
	}

	@Override
	public IloProcessingServiceImpl getProcessingService() {
		// The narrowing casts here and below assume the constructor received these concrete types;
		// otherwise the getters throw ClassCastException.
		return (IloProcessingServiceImpl) super.getProcessingService();
	}

	@Override
	public IloScenarioExecutionScope getExecutionScope() {
		return (IloScenarioExecutionScope) super.getExecutionScope();
	}

	@Override
	public IloRelationalTaskConfig getConfig() {
		return (IloRelationalTaskConfig) super.getConfig();
	}

	@Override
	public IloAbstractScenarioTaskInputOutput getInputOutput() {
		return (IloAbstractScenarioTaskInputOutput) super.getInputOutput();
	}

	// ---------------------------------------------------------------------------

	/**
	 * Refresh this._submitted field.
	 * 
	 * It'll be read in method getTaskState().
	 */
	void refreshSubmitStatus() {
		IloOptimizationState state = getProcessingService().getSolveQueue()
				.getOptimizationState(getExecutionScope().getScenario());
		// Every state except NOT_SUBMITTED counts as submitted, including a completed run.
		if (state == IloOptimizationState.NOT_SUBMITTED) {
			_submitted = false;
		} else {
			_submitted = true;
		}
	}

	/**
	 * Get current status of this task. Similar to getState() of IloJobController,
	 * with NOT_SUBMITTED for a task that has not been submitted.
	 */
	@Override
	public IloTaskController.TaskState getTaskState() {
		// The local flag is checked first, so an unsubmitted task reports NOT_SUBMITTED without
		// asking the solve queue.
		if (!_submitted) {
			return IloTaskController.TaskState.NOT_SUBMITTED;
		} else {
			IloOptimizationState state = getProcessingService().getSolveQueue()
					.getOptimizationState(getExecutionScope().getScenario());
			if (state == IloOptimizationState.ONGOING_OPTIMIZATION) {
				return IloTaskController.TaskState.RUNNING;
			}
			if (state == IloOptimizationState.WAITING_FOR_OPTIMIZATION) {
				return IloTaskController.TaskState.READY;
			}
			return IloTaskController.TaskState.COMPLETED;
		}
	}

	// ---------------------------------------------------------------------------

	// ----------------- Task Listeners ----------------

	// processing service task listener
	void eventTaskStarted(RunningOptimTaskInteractor taskInteractor) throws IloJobListenerException {
		// The interactor may be null; the start is logged either way, and job listeners are then
		// told that the state changed.
		if (taskInteractor != null) {
			IloLogger.getProcessingServiceLogger().fine(
					MessageFormat.format("Task started for job {0} ; engine phase is:{1}", this, taskInteractor.getCurrentEnginePhase()));
		} else {
			IloLogger.getProcessingServiceLogger().fine(
					MessageFormat.format("Task started for job {0} ; no task interactor", this));
		}
		notifyStateChanged();
	}
}
