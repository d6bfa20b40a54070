/*
 * Base solve queue that tracks optimization tasks per scenario using three things: optimization
 * locks on the scenario, a state controller, and a subclass-supplied QueueContent. Submission,
 * cancellation and most state queries run under the QueueContent's reentrant lock, so nested calls
 * on one thread do not block, and those that check liveness throw IllegalStateException after
 * shutdown. The state controller reports waiting, running, completed and canceled tasks through
 * the inner controller class, which turns them into observer events. Cancellation writes to the
 * repository as the optimization service user, which is looked up lazily by name. A subclass must
 * assign _queueContent before any queue method runs, since it is dereferenced without a null
 * check.
 */
package ilog.odm.service.solvequeue;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.processingsvc.IloJobInputOutput;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odm.processingsvc.IloRuntimeProcessingException;
import ilog.odm.processingsvc.impl.IloAbstractScenarioTaskInputOutput;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.scenario.IloOptimizationState;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.SolveQueue;
import ilog.odm.utils.IloLogger;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a convenience base implementation of the
 * {@link SolveQueue} interface. It implements the task management and
 * task state query methods on top of a {@link QueueContent}, which a
 * subclass provides.
 * <p>
 * Task management methods:
 * <ul>
 * <li>{@link SolveQueue#submit(IloJobInputOutput)}</li>
 * <li>{@link SolveQueue#shutdownNow()}</li>
 * </ul>
 * <p>
 * Task state queries methods:
 * <ul>
 * <li>{@link SolveQueue#getOptimizationTaskType(IloScenario)}</li>
 * <li>{@link SolveQueue#getOptimizationState(IloScenario)}</li>
 * <li>{@link SolveQueue#getOptimizationOwner(IloScenario)}</li>
 * <li>{@link SolveQueue#awaitTaskCompletion(IloScenario, long)}</li>
 * <li>{@link SolveQueue#isOwnedForOptimizationByMe(IloScenario)}</li>
 * <li>{@link SolveQueue#isOwnedForOptimizationByAnotherUser(IloScenario)}</li>
 * </ul>
 */
public abstract class AbstractSolveQueue implements SolveQueue {

	/**
	 * Datasource user to be used to protect ressources.
	 */
	public static final String OPTIMIZATION_SERVICE_USER = "__optimservice"; 

	public static final String OPTIMIZATION_SERVICE_PWD = "<optimization-service-password>"; 

	/**
	 * Collection of {@link SolveQueueObserver} that
	 * will be notified of solve events. Each observer added using
	 * {@link #addObserver(SolveQueueObserver) addObserver()} is referenced in
	 * this collection.
	 */
	private final Set<SolveQueueObserver> _solveQueueObservers = new HashSet<SolveQueueObserver>();

	/**
	 * The data service, representing the data source.
	 */
	private final IloDataService _dataService;

	/**
	 * Null until the first call to getOptimizationServiceUser, which caches the looked-up user
	 * here.
	 */
	private IloUser _optimizationServiceUser;

	/**
	 * Logger
	 */
	public static Logger LOG = IloLogger.getProcessingServiceLogger();
	
	/**
	 * State controller for the solve
	 */
	private final ScenarioSolveStateController _stateController;

	/**
	 * The content of the queue, to be defined by a subclass.
	 */
	protected QueueContent _queueContent;

	/**
	 * Constructor
	 * 
	 * @param dataService the data service, must not be null
	 */
	protected AbstractSolveQueue(final IloDataService dataService) {
		if (dataService == null)
			throw new IllegalArgumentException(
					"dataService can't be null");
		this._dataService = dataService;
		// The controller is the inner subclass below, so each of its overridden callbacks takes
		// this queue's lock.
		this._stateController = new ScenarioSolveStateControllerImpl();
	}

	/**
	 * On the first call, looks up the user named OPTIMIZATION_SERVICE_USER through the admin
	 * service and caches it; later calls return the cached user. A checked IloDataException from
	 * the lookup is rethrown wrapped in IloRuntimeDataException, so callers need no throws clause.
	 */
	protected IloUser getOptimizationServiceUser() {
		if (_optimizationServiceUser == null)
			try {
				_optimizationServiceUser = _dataService.getAdminService()
						.getUser(OPTIMIZATION_SERVICE_USER);
			} catch (IloDataException e) {
				throw new IloRuntimeDataException(e);
			}
		return _optimizationServiceUser;
	}
	
	/**
	 * Exposed only to subclasses through getProcessingService; it stays null until
	 * setProcessingService is called.
	 */
	private IloScenarioProcessingService _ps;

	/**
	 * Sets the processing service.
	 */
	@Override
	public void setProcessingService(IloScenarioProcessingService ps) {
		_ps = ps;
	}
	
	protected IloScenarioProcessingService getProcessingService () {
		return _ps;
	}

	/**
	 * Used for TASK_ADDED events. After logging, the listener's own runtime exception is rethrown,
	 * so a failing listener makes the operation that triggered the event fail.
	 */
	private void handleJobListenerExceptionOnJobSubmission(
			final IloJobListenerException rtExc) {
		logJobListenerExceptionCause(rtExc);
		throw rtExc.getRuntimeExceptionThrownByListener();
	}

	/**
	 * Used for all other events: the listener failure is only logged and the queue carries on.
	 */
	private final void handleJobListenerException(
			final IloJobListenerException rtExc) {
		logJobListenerExceptionCause(rtExc);
	}

	private void logJobListenerExceptionCause(final IloJobListenerException rtExc) {
		IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener
				.log(rtExc.getRuntimeExceptionThrownByListener());
	}

	@Override
	public final void addObserver(final SolveQueueObserver observer) {
		// Guarded by the set's monitor, the same one held during notification, so another thread
		// cannot change the set halfway through a notification.
		synchronized (_solveQueueObservers) {
			_solveQueueObservers.add(observer);
		}
	}

	@Override
	public final void removeObserver(final SolveQueueObserver observer) {
		synchronized (_solveQueueObservers) {
			_solveQueueObservers.remove(observer);
		}
	}

	/**
	 * Checks the running lock first, so a scenario carrying both a running and a waiting lock
	 * reports ONGOING_OPTIMIZATION. It does not call checkAlive, so it still answers after
	 * shutdown.
	 */
	@Override
	public final IloOptimizationState getOptimizationState(
			final IloScenario scenario) {
		_queueContent.lockQueue();
		try {
			if (OptimizationLocks.hasOptimizationRunningLock(scenario))
				return IloOptimizationState.ONGOING_OPTIMIZATION;
			if (OptimizationLocks.hasOptimizationWaitingLock(scenario))
				return IloOptimizationState.WAITING_FOR_OPTIMIZATION;
			return IloOptimizationState.NOT_SUBMITTED;
		} finally {
			_queueContent.unlockQueue();
		}
	}

	@Override
	public final boolean isOwnedForOptimizationByMe(
			final IloScenario scenario) {
		// True only when an optimization lock exists and its initial locker equals the current
		// session's initial user; with no lock the result is false.
		final ilog.odm.datasvc.IloUser owner = getOptimizationOwner(scenario);
		if (owner != null) {
			return owner.equals(getCurrentUser());
		}
		return false;
	}

	/**
	 * Returns the initial locker of the first waiting or running optimization lock found, not the
	 * lock's current owner, which addLockForOptimization transfers to the service user. Every lock
	 * on the scenario is cast to the internal lock type, and the method runs without the queue
	 * lock.
	 */
	@Override
	public final ilog.odm.datasvc.IloUser getOptimizationOwner(final IloScenario scenario) {
		for (IloLock lock : scenario.getLocks()) {
			final ilog.odm.datasvc.internal.IloLock lockInternal = (ilog.odm.datasvc.internal.IloLock) lock;
			if (OptimizationLocks.isOptimizationWaitingLock(lockInternal)
					|| OptimizationLocks
							.isOptimizationRunningLock(lockInternal))
				return lockInternal.getInitialLocker();
		}
		return null;
	}

	@Override
	public final boolean isOwnedForOptimizationByAnotherUser(
			final IloScenario scenario) {
		// False whenever the scenario has no optimization lock, so an unlocked scenario never
		// counts as owned by another user.
		return OptimizationLocks.isLockedForOptimization(scenario)
				&& !isOwnedForOptimizationByMe(scenario);
	}

	@Override
	public final void awaitTaskCompletion(final IloScenario scenario,
			long timeOut) throws InterruptedException {
		// Throws after shutdown. Otherwise it waits in the state controller until the scenario's
		// task completes or the controller's timeout handling for timeOut ends the wait.
		_queueContent.checkAlive();
		_stateController.waitForCompletion(scenario, timeOut);
	}

	@Override
	public final boolean cancelWaitingTask(
			final IloScenario scenario) {
		_queueContent.lockQueue();
		try {
			_queueContent.checkAlive();
			// Only a task that is waiting and not yet running is canceled here; any other state
			// returns false without touching the scenario.
			if (OptimizationLocks.hasOptimizationWaitingLock(scenario)
					&& !OptimizationLocks.hasOptimizationRunningLock(scenario)) {
				// in case we have acquired the lock in waiting state but the
				// execution has been cancelled in between
				if (!_queueContent.cancelWaitingTask(scenario)) {
					// A false result means the queue content no longer held the task. Only a
					// warning is logged, and the cancel below still records the outcome and
					// removes the locks.
					IloProcessingServiceMessageCodes.CIVOO0017W_task_already_canceled
							.log(scenario);
				}
				// Owner cancel: the error message is cleared instead of naming who canceled.
				cancel(scenario, true);
				return true;
			}
		} finally {
			_queueContent.unlockQueue();
		}
		return false;
	}

	@Override
	public OptimizationTaskType getOptimizationTaskType(final IloScenario scenario){
		_queueContent.lockQueue();
		try {
			_queueContent.checkAlive();
			// Null details mean no task is held for the scenario. A CustomTaskDetails matches
			// neither check below and so is reported as UNKNOWN.
			final TaskDetails details = _queueContent.getTaskDetails(scenario);
			if(details == null)
				return OptimizationTaskType.NONE;
			if(details instanceof SolveTaskDetails)
				return OptimizationTaskType.SOLVE;
			if(details instanceof GoalBoundsTaskDetails)
				return OptimizationTaskType.SEARCH_GOAL_BOUNDS;
			return OptimizationTaskType.UNKNOWN;
		} finally {
			_queueContent.unlockQueue();
		}
	}

	@Override
	public String getTaskName(final IloScenario scenario){
		// Reads the task details without the queue lock or a liveness check. It returns a name
		// only for custom tasks, and null for solve tasks, goal-bounds tasks or no task.
		final TaskDetails details = _queueContent.getTaskDetails(scenario);
		if((details != null) && (details instanceof CustomTaskDetails)){
			return ((CustomTaskDetails) details).getTaskName();
		}
		return null;
	}

	@Override
	public final void cancelAnotherUsersTask(
			final IloScenario scenario) {
		_queueContent.lockQueue();
		try {
			_queueContent.checkAlive();
			// Does nothing when the scenario has no optimization lock or when the current user
			// owns it.
			if (isOwnedForOptimizationByAnotherUser(scenario)) {
				cancel(scenario, false);
			}
		} finally {
			_queueContent.unlockQueue();
		}
	}

	private void cancel(final IloScenario scenario, final boolean isOwner) {
		// Read before switching to the service user, so the name recorded in the error report is
		// the caller's.
		final ilog.odm.datasvc.IloUser userCanceling = getCurrentUser();

		runAsOptimServiceAndThrowNoCheckedException(new Callable<Object>() {

			@Override
			public Object call() throws Exception {
				// Discards unsaved in-memory changes, so only the cancel outcome written below
				// gets saved.
				scenario.revertFromRepository();
				try {
					IloProcessingServiceMessageCodes.CIVOO0004I_canceling_task_on_scenario
							.log(scenario);
					// The owner's cancel clears the error message. Another user's cancel stores a
					// message key whose arguments are the canceler's name and the current time.
					if (isOwner) {
						IloScenarioHelper.getSolveReport(scenario)
								.getErrorReport().setErrorMessage(null);
					} else {
						IloScenarioHelper
								.getSolveReport(scenario)
								.getErrorReport()
								.setErrorMessage(
										"SolveQueue.cancelAnotherUsersTask.message",
										new Serializable[] {
												userCanceling.getName(),
												new Date() });
					}
					IloScenarioHelper.getSolveReport(scenario)
							.getExecutionStatus().setOutcomeValueToCanceled();
					IloScenarioHelper.getSolveReport(scenario)
							.getExecutionStatus().setEndedAtToRdbmsTimeStamp();
					scenario.save();
					// Locks are removed only after the save succeeds, so a failed save leaves the
					// scenario locked.
					OptimizationLocks.removeOptimizationLocks(scenario);
				} catch (Exception e) {
					scenario.revertFromRepository();
					if (e instanceof IloLockDataException
							|| e instanceof IloInvalidDataException)
						return true;
					else
						throw e;
				}
				return true;
			}
		});
		// Refreshes this object's cached lock view after the removal, so later state queries on it
		// no longer see the optimization locks.
		scenario.refreshLocks();		
	}

	@Override
	public synchronized void shutdownNow() {
		_stateController.shutdownNow();
		_queueContent.shutdownNow();
	}

	protected final ilog.odm.datasvc.IloUser getCurrentUser() {
		return _dataService == null ? null : _dataService.getCurrentSession()
				.getInitialUser();
	}

	protected final QueueContent getQueueContent() {
		return _queueContent;
	}

	protected IloDataService getDataService() {
		return _dataService;
	}

	protected <T> T runAsOptimServiceAndThrowNoCheckedException(
			final Callable<T> task) {
		try {
			// Runtime exceptions are logged at SEVERE and rethrown unchanged; checked ones are
			// logged and wrapped in IloRuntimeProcessingException.
			return runAsOptimService(task);
		} catch (final RuntimeException rtExc) {
			LOG.log(Level.SEVERE, rtExc.getLocalizedMessage(), rtExc);
			throw rtExc;
		} catch (final Exception exc) {
			LOG.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
			throw new IloRuntimeProcessingException(exc);
		}
	}

	/**
	 * Runs the task under the service user's identity through the data service; the user is
	 * fetched on first use.
	 */
	protected final <T> T runAsOptimService(Callable<T> task) throws Exception {
		return _dataService.runAsUser(getOptimizationServiceUser(), task);
	}

	final void notifyQueueObserversOfSolveStarting(
			final OptimTaskInfo optimTaskInfo,
			final RunningOptimTaskInteractor interactor)
			throws IloJobListenerException {
		IloProcessingServiceMessageCodes.CIVOO0000F.fine(
				"notifyQueueObserversOfSolveStarting({0},{1})", optimTaskInfo,
				interactor);
		// Events that arrive after shutdown are dropped without reaching any observer.
		if (!_queueContent.isAlive()) {
			IloProcessingServiceMessageCodes.CIVOO0000F
					.fine("Ignoring event received after queue shutdown");
			return;
		}
		synchronized (_solveQueueObservers) {
			// Iterates over an array copy. An observer that adds or removes observers inside its
			// callback re-enters this monitor on the same thread, and the copy keeps that from
			// disturbing the loop.
			for (final SolveQueueObserver observer : _solveQueueObservers
					.toArray(new SolveQueueObserver[0])) {
				observer.startingNewOptimTask(optimTaskInfo, interactor);
			}
		}
	}

	final void notifyQueueObserversOfQueueContentChange(
			final QueueContentChangeEvent queueContentChangeEvent)
			throws IloJobListenerException {
		IloProcessingServiceMessageCodes.CIVOO0000F.fine(
				"notifyQueueObserversOfQueueContentChange({0})",
				queueContentChangeEvent);
		// Completion and both kinds of cancel let the queue content finish its bookkeeping for the
		// scenario. This step comes before the liveness check, so it still runs after shutdown.
		if (queueContentChangeEvent.getType() == QueueContentChangeEvent.Type.TASK_COMPLETED
		|| queueContentChangeEvent.getType() == QueueContentChangeEvent.Type.TASK_CANCELLED
		|| queueContentChangeEvent.getType() == QueueContentChangeEvent.Type.TASK_CANCELLED_BY_OTHER_USER
		){
			_queueContent.ensureTaskCompletion(queueContentChangeEvent.getTaskInfo().getScenario());
		}
		if (!_queueContent.isAlive()) {
			IloProcessingServiceMessageCodes.CIVOO0000F
					.fine("Ignoring event received after queue shutdown");
			return;
		}
		synchronized (_solveQueueObservers) {
			for (final SolveQueueObserver observer : _solveQueueObservers
					.toArray(new SolveQueueObserver[0])) {
				observer.queueContentChanged(queueContentChangeEvent);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean submit(IloJobInputOutput jobIO) {
		boolean submitted = false;
		_queueContent.lockQueue();
		try {
			_queueContent.checkAlive();
			// The whole submission runs under the queue lock, so two submissions for one scenario
			// cannot both pass canSubmitTask.
			final ilog.odm.datasvc.internal.IloScenario _scenario = ilog.odm.datasvc.internal.IloScenario.As
					.internal(jobIO.getScenario());
			// Ensure that the SolveQueue fields in scenario are up-to-date
			_scenario.refreshLocks();
			// The queue only handles IloAbstractScenarioTaskInputOutput jobs.
			@SuppressWarnings("rawtypes")
			IloAbstractScenarioTaskInputOutput jobIoImpl=(IloAbstractScenarioTaskInputOutput)jobIO;
			// Tag for log messages. For example, job id 42 with a config named solve and scenario
			// id 7 gives "[JOB-42-solve] Scenario ID=7".
			final String solveContext = "[JOB-" + jobIoImpl.getJobId() + "-" + jobIoImpl.getConfig().getName() + "] Scenario ID="+_scenario.getPersistentID();
			// Subclass hook; the default implementation never rejects.
			if(checkAlreadySolvedAndNoLock(jobIoImpl)){
				IloProcessingServiceMessageCodes.CIVOO0005I_scenario_already_solved_and_not_locked.log(solveContext);
				return false;
			}
			// The default check accepts only a scenario in NOT_SUBMITTED state. A waiting or
			// running scenario is refused and false is returned.
			if(!_queueContent.canSubmitTask(jobIoImpl)){
				IloProcessingServiceMessageCodes.CIVOO0000F
				.fine("{0} will not be submitted for solve due to failure of data check. Cancelled={1}, HasErrors={2}", solveContext, jobIoImpl.wasLastExecutionCanceled(), _scenario.hasErrors());
				return false;
			}
			// The task is registered with the state controller before the subclass queues the job,
			// so the controller already holds the task details when the subclass starts handling
			// it.
			submitted = true;
			_stateController.onSubmit(_scenario, new JobIOToTaskDetailsConverter().computeResult(jobIoImpl));
			try {
				_queueContent.submitTask(jobIoImpl);
			} catch (RuntimeException rtExc) {
				// Undoes the controller registration through onCompletion, then rethrows the
				// original exception.
				cleanupOnFailure(_scenario);
				throw rtExc;
			}
		} finally {
			_queueContent.unlockQueue();
		}
		return submitted;
	}
	
	/**
	 * Hook run when submitTask fails. By default it reports the scenario as complete to the state
	 * controller, so the scenario is no longer tracked.
	 */
	protected void cleanupOnFailure(IloScenario scenario) {
		if(_stateController != null)
			_stateController.onCompletion(scenario);
	}

	/**
	 * Tells whether the job is already solved and not locked, in which case
	 * a CIVOO0005I is logged instead of submitting it. Returns
	 * <code>false</code> by default.
	 * 
	 * @param jobIO the job to check
	 * @return <code>true</code> if the job should not be submitted
	 */
	protected boolean checkAlreadySolvedAndNoLock(
			IloAbstractScenarioTaskInputOutput jobIO) {
		return false;
	}

	/**
	 * Registers task details with the state controller under the queue lock, without submitTask,
	 * without the canSubmitTask check and without a job object.
	 */
	protected void registerScenarioInQueue(final IloScenario scenario,
			final TaskDetails msg) {
		_queueContent.lockQueue();
		try {
			_queueContent.checkAlive();
			_stateController.onSubmit(scenario, msg);
		} finally {
			_queueContent.unlockQueue();
		}
	}

	/**
	 * Each overridden callback runs inside the queue lock, so controller updates and observer
	 * notifications never interleave with submissions or cancellations on other threads. The lock
	 * is reentrant, so a callback reached from submit, which already holds it, does not deadlock.
	 */
	private final class ScenarioSolveStateControllerImpl extends
			ScenarioSolveStateController {

		@Override
		public void onCompletion(IloScenario scenario) {
			_queueContent.lockQueue();
			try {
				super.onCompletion(scenario);
			} finally {
				_queueContent.unlockQueue();
			}
		}
		@Override
		protected void onScenarioChanged(IloScenario oldScenario) {
			_queueContent.lockQueue();
			try {
				super.onScenarioChanged(oldScenario);
			} finally {
				_queueContent.unlockQueue();
			}
		}

		@Override
		public void onSubmit(IloScenario scenario, TaskDetails msg) {
			_queueContent.lockQueue();
			try {
				super.onSubmit(scenario, msg);
			} finally {
				_queueContent.unlockQueue();
			}
		}

		@Override
		protected void onTaskWaiting(IloScenario scenario, TaskDetails details) {
			_queueContent.lockQueue();
			try {
				// A listener failure on a newly waiting task is rethrown to the caller instead of
				// only being logged.
				notifyQueueObserversOfQueueContentChange(new QueueContentChangeEvent(
						QueueContentChangeEvent.Type.TASK_ADDED,
						new OptimTaskInfo(scenario,
								OptimTaskInfo.State.WAITING, details)));
			} catch (IloJobListenerException jlExc) {
				handleJobListenerExceptionOnJobSubmission(jlExc);
			} finally {
				_queueContent.unlockQueue();
			}
		}

		@Override
		protected void onTaskRunning(IloScenario scenario, TaskDetails details) {
			_queueContent.lockQueue();
			try {
				// A running task with no interactor is treated as never submitted. The error is
				// logged and thrown as IloRuntimeProcessingException, and observers are not told
				// the task started.
				RunningOptimTaskInteractor runningOptimTaskInteractor = _queueContent
						.getRunningOptimTaskInteractor(scenario);
				if (runningOptimTaskInteractor == null) {
					IloProcessingServiceMessageCodes.CIVOO0039E_scenario_not_submitted
							.log(scenario.getName());
					throw new IloRuntimeProcessingException(
							IloProcessingServiceMessageCodes.CIVOO0039E_scenario_not_submitted
									.extractMessage(scenario.getName()));
				} else {
					notifyQueueObserversOfSolveStarting(new OptimTaskInfo(
							scenario, OptimTaskInfo.State.RUNNING, details),
							runningOptimTaskInteractor);
				}
			} catch (IloJobListenerException jlExc) {
				handleJobListenerException(jlExc);
			} finally {
				_queueContent.unlockQueue();
			}
		}

		@Override
		protected void onTaskCompleted(IloScenario scenario,
				TaskDetails details) {
			_queueContent.lockQueue();
			try {
				// Completion is reported with state RUNNING. As a TASK_COMPLETED event, it also
				// triggers ensureTaskCompletion in the queue content.
				notifyQueueObserversOfQueueContentChange(new QueueContentChangeEvent(
						QueueContentChangeEvent.Type.TASK_COMPLETED,
						new OptimTaskInfo(scenario,
								OptimTaskInfo.State.RUNNING, details)));
			} catch (final IloJobListenerException jlExc) {
				handleJobListenerException(jlExc);
			} finally {
				_queueContent.unlockQueue();
			}
		}

		@Override
		protected void onTaskCanceled(IloScenario scenario, TaskDetails details) {
			_queueContent.lockQueue();
			try {
				// Reported with state WAITING. The TASK_CANCELLED type also triggers
				// ensureTaskCompletion.
				notifyQueueObserversOfQueueContentChange(new QueueContentChangeEvent(
						QueueContentChangeEvent.Type.TASK_CANCELLED,
						new OptimTaskInfo(scenario,
								OptimTaskInfo.State.WAITING, details)));
			} catch (final IloJobListenerException jlExc) {
				handleJobListenerException(jlExc);
			} finally {
				_queueContent.unlockQueue();
			}
		}

		@Override
		protected void onTaskCanceledByOtherUser(IloScenario scenario,
				TaskDetails msg, boolean wasTaskRunning) {
			_queueContent.lockQueue();
			try {
				// The reported state follows wasTaskRunning, so observers can tell a canceled
				// running task from a canceled waiting one.
				notifyQueueObserversOfQueueContentChange(new QueueContentChangeEvent(
						QueueContentChangeEvent.Type.TASK_CANCELLED_BY_OTHER_USER,
						new OptimTaskInfo(scenario,
								wasTaskRunning ? OptimTaskInfo.State.RUNNING
										: OptimTaskInfo.State.WAITING, msg)));
			} catch (final IloJobListenerException jlExc) {
				handleJobListenerException(jlExc);
			} finally {
				_queueContent.unlockQueue();
			}
		}
	}

	/*
	 * This class is used to synchronize and manage the queue's contents. An
	 * implementation should :
	 * - contain the required data structures to keep track of the various tasks (types to be defined by the implementation)
	 * - use the inherited lock for synchronization of queue contents modifications (main api methods should lock/unlock the queue)
	 * - contain specific methods to allow (and only allow) implementers to provide implementations for all
	 * abstract methods of the base class (see abstract methods documentation)
	 */
	protected abstract class QueueContent {

	    /**
	     * The single lock behind lockQueue and unlockQueue. It is reentrant, so the owning thread
	     * may take it again, but it must release it as many times as it took it.
	     */
	    private final ReentrantLock _queueContentLock = new ReentrantLock();

	    /**
	     * Used to check if the queue has been shutdown
	     */
	    private final AtomicBoolean _shutdown = new AtomicBoolean(false);

	    /**
	     * Acquire a re-entrant lock guaranteeing synchronization between all
	     * methods that modify the queue.
	     */
	    public final void lockQueue() {
		_queueContentLock.lock();
	    }

	    /**
	     * Throws IllegalStateException once shutdownNow has set the flag; callers run it after
	     * taking the queue lock.
	     */
	    void checkAlive() throws IllegalStateException {
		if (!isAlive())
		    throw new IllegalStateException("Queue has been shut down");
	    }
	    
	    /**
	     * Relase the re-entrant lock guaranteeing synchronization between all
	     * methods that modify the queue.
	     */
	    public final void unlockQueue() {
			// ReentrantLock throws IllegalMonitorStateException if the calling thread does not
			// hold the lock, so each call must pair with an earlier lockQueue, as the finally
			// blocks above do.
			_queueContentLock.unlock();
	    }

	    public final boolean isAlive(){
	    	return !_shutdown.get();
	    }

	    public final void shutdownNow() {
		// getAndSet lets only the first caller run shutdownNowImpl. The flag is set before that
		// runs, so isAlive is already false during shutdown, and later calls return at once.
		if (!_shutdown.getAndSet(true)) {
		    IloProcessingServiceMessageCodes.CIVOO0000F
			    .fine("Solve queue is shutting down...");
		    shutdownNowImpl();
		    IloProcessingServiceMessageCodes.CIVOO0000F
			    .fine("Solve queue shutdown finished!");
		}
	    }
	    protected abstract void shutdownNowImpl();

	    /**
	     * Called when the task on the specified scenario has completed or
	     * has been cancelled.
	     * 
	     * @param scenario
	     */
	    public abstract void ensureTaskCompletion(
					IloScenario scenario);

	    /**
	     * Returns null when no task is held for the scenario; getOptimizationTaskType maps that to
	     * NONE.
	     */
	    public abstract TaskDetails getTaskDetails(IloScenario scenario);

	    /**
	     * Determines if the specified job can be submitted to the solve queue.
	     * @param jobIO
	     * @return <code>false</code> if the job should not be submitted
	     */
	    public boolean canSubmitTask(
				IloAbstractScenarioTaskInputOutput jobIO){
	    	// Calls the outer getOptimizationState, which takes the queue lock again; this works
	    	// inside submit only because the lock is reentrant.
	    	return getOptimizationState(jobIO.getScenario()) == IloOptimizationState.NOT_SUBMITTED;
	    }

		/**
		 * Submits the specified job for execution.
		 * @param jobIO
		 */
	    public abstract void submitTask(IloAbstractScenarioTaskInputOutput jobIO);
	    
		/**
		 * A null result makes onTaskRunning log and throw a scenario-not-submitted error.
		 */
		public abstract RunningOptimTaskInteractor getRunningOptimTaskInteractor(
				final IloScenario scenario);

	    protected abstract boolean cancelWaitingTask(IloScenario scenario);

	    /* 
		 * Adds a waiting-for-optimization lock to the specified Scenario and
		 * transfers its ownership to the optimization service user.
		 * 
		 * @param scenario the scenario to lock
		 * @param isPersistentLock whether the lock is persistent
		 */
	    protected IloLock addLockForOptimization(
		    IloScenario scenario, boolean isPersistentLock) {

			// Stays null if adding the lock itself fails, in which case there is nothing to roll
			// back.
			ilog.odm.datasvc.internal.IloLock scheduledForSolveLock = null;
			try {
				scheduledForSolveLock = OptimizationLocks
						.addOptimizationWaitingLock(
								ilog.odm.datasvc.internal.IloScenario.As
										.internal(scenario), isPersistentLock);
				// Ownership moves to the service user, while getOptimizationOwner keeps reporting
				// the initial locker.
				ilog.odm.datasvc.internal.IloScenario.As.internal(scenario)
						.transferLockOwnership(scheduledForSolveLock,
								getOptimizationServiceUser());
				scenario.refreshLocks();
				return scheduledForSolveLock;
			} catch (final RuntimeException ex) {
				// Rolls back a lock that was added before a later step failed. A failed removal is
				// only logged, so the original exception is the one rethrown.
				if (scheduledForSolveLock != null) {
					try {
						scenario.removeLock(scheduledForSolveLock);
					} catch (final Exception exc) {
						// ignore anyway
						LOG.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
					}
				}
				throw ex;
			}
	    }
	}
}
