package ilog.odm.service.solvequeue.personal;

import ilog.odm.concurrent.NamedThreadFactory;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.impl.IloAbstractOplTaskExecutionController;
import ilog.odm.processingsvc.impl.IloAbstractScenarioTaskExecutionController;
import ilog.odm.processingsvc.impl.IloAbstractScenarioTaskInputOutput;
import ilog.odm.processingsvc.internal.IloTaskExecutionController;
import ilog.odm.scenario.IloOptimizationService;
import ilog.odm.service.solvequeue.AbstractSolveQueue;
import ilog.odm.service.solvequeue.OptimTaskInfo;
import ilog.odm.service.solvequeue.OptimizationLocks;
import ilog.odm.service.solvequeue.QueueContentSnapshot;
import ilog.odm.service.solvequeue.RunningOptimTaskInteractor;
import ilog.odm.service.solvequeue.TaskDetails;
import ilog.odm.utils.IloClassUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

/**
 * An optimization queue that runs its tasks locally, one at a time.<br>
 */
public class IloLocalProcessingQueue extends AbstractSolveQueue {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final int EXECUTOR_SERVICES_MAX_SHUTDOWN_DURATION_IN_SECONDS = 5;

	/**
	 * An optimization service instance used to automatically set the retrieved
	 * OPL tasks.
	 */
	final private IloOptimizationService _optimService;

	/**
	 * An optimization queue.
	 */
	public IloLocalProcessingQueue(IloDataService dataService, IloOptimizationService optimService) {
		super((ilog.odm.datasvc.internal.IloDataService) dataService);
		this._queueContent = createQueueContent();
		this._optimService = optimService;
	}

	protected LocalQueueContent createQueueContent() {
		return new LocalQueueContent();
	}

	private LocalQueueContent getLocalQueueContent() {
		return (LocalQueueContent) this.getQueueContent();
	}

	/**
	 * An interactor to control a running optimizer task.
	 */
	@Override
	public RunningOptimTaskInteractor getRunningTaskInteractor(IloScenario scenario) {
		return this.getLocalQueueContent().getRunningOptimTaskInteractor(scenario);
	}

	public QueueContentSnapshot getQueueContentSnapshot() {
		LocalQueueContent queueContent = this.getLocalQueueContent();
		// Both lists are read under the queue lock so the snapshot is consistent. Waiting tasks
		// are listed before running ones.
		queueContent.lockQueue();
		try {
			final LinkedList<OptimTaskInfo> infos = new LinkedList<OptimTaskInfo>();
			for (IloAbstractScenarioTaskExecutionController task : queueContent._waitingTasks) {
				infos.add(new OptimTaskInfo(task.getExecutionScope().getScenario(), OptimTaskInfo.State.WAITING,
						task.getInputOutput().getDetails()));
			}
			for (IloAbstractScenarioTaskExecutionController task : queueContent._solvingTasks) {
				infos.add(new OptimTaskInfo(task.getExecutionScope().getScenario(), OptimTaskInfo.State.RUNNING, task.getInputOutput()
						.getDetails()));
			}
			// The second argument is the free slot count for a one-at-a-time queue: 1 when idle, 0
			// while one task runs (1 - 1).
			return new QueueContentSnapshot(infos, 1 - queueContent._solvingTasks.size());
		} finally {
			queueContent.unlockQueue();
		}
	}

	private IloAbstractScenarioTaskExecutionController createOptimizationTaskFromJobIO(IloOptimizationService optimService,
			IloAbstractScenarioTaskInputOutput jobIO) {
		try {
			// The controller class must have a public constructor taking exactly these five
			// parameter types. The last argument is passed as null.
			final Class<IloTaskExecutionController> ctrlClass = IloClassUtils.forName(jobIO
					.getConfig().getExecutionControllerClass());
			Constructor<IloTaskExecutionController> ctrlConstructor = ctrlClass.getConstructor(IloProcessingService.class,
					IloExecutionScope.class, IloTaskConfig.class, IloTaskInputOutput.class, List.class);
			IloAbstractScenarioTaskExecutionController ctrl = (IloAbstractScenarioTaskExecutionController) ctrlConstructor
					.newInstance(jobIO.getProcessingService(), jobIO.getExecutionScope(), jobIO.getConfig(), jobIO, null);
			if (ctrl instanceof IloAbstractOplTaskExecutionController) {
				((IloAbstractOplTaskExecutionController) ctrl).setOptimizationService(optimService);
			}
			return ctrl;
		} catch (RuntimeException t) {
			IloProcessingServiceMessageCodes.CIVOO0026E_error_when_creating_task.log(jobIO.getConfig().getName(), t);
			throw t;
		} catch (NoSuchMethodException e) {
			IloProcessingServiceMessageCodes.CIVOO0026E_error_when_creating_task.log(jobIO.getConfig().getName(), e);
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			IloProcessingServiceMessageCodes.CIVOO0026E_error_when_creating_task.log(jobIO.getConfig().getName(), e);
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			IloProcessingServiceMessageCodes.CIVOO0026E_error_when_creating_task.log(jobIO.getConfig().getName(), e);
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			IloProcessingServiceMessageCodes.CIVOO0026E_error_when_creating_task.log(jobIO.getConfig().getName(), e);
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			IloProcessingServiceMessageCodes.CIVOO0026E_error_when_creating_task.log(jobIO.getConfig().getName(), e);
			throw new RuntimeException(e);
		}
	}

	protected class LocalQueueContent extends AbstractSolveQueue.QueueContent {

		/**
		 * Tasks waiting to be processed.
		 */
		private final LinkedList<IloAbstractScenarioTaskExecutionController> _waitingTasks = new LinkedList<IloAbstractScenarioTaskExecutionController>();

		/**
		 * Optimization tasks that are currently being processed.
		 */
		private final Set<IloAbstractScenarioTaskExecutionController> _solvingTasks = new HashSet<IloAbstractScenarioTaskExecutionController>();

		private final ExecutorService _jobConsumerExecutor;

		/**
		 * The object that is in charge of waiting for callable jobs to be submitted to the processing service, executing them,
		 * and waiting for their completion.
		 */
		private final JobConsumer _jobConsumer;

		public LocalQueueContent() {
			super();
			// A single consumer thread is started as soon as the content is created.
			this._jobConsumerExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory.newInstance("JobConsumerLoop", 1));
			this._jobConsumer = new JobConsumer(this);
			this._jobConsumerExecutor.execute(_jobConsumer);
		}

		@Override
		public void submitTask(IloAbstractScenarioTaskInputOutput jobIO) {
			IloScenario scenario = jobIO.getScenario();
			IloAbstractScenarioTaskExecutionController task = createOptimizationTaskFromJobIO(_optimService, jobIO);
			// The controller is built before the lock is added, so a failing constructor leaves no
			// optimization lock behind.
			addLockForOptimization(scenario, false);
			synchronized (_waitingTasks) {
				_waitingTasks.add(task);
				// Wakes pickAndLockQueue if it is waiting on this list, rather than letting it
				// wait out its 250 ms timeout.
				_waitingTasks.notifyAll();
			}
		}

		@Override
		public TaskDetails getTaskDetails(IloScenario scenario) {
			// A waiting task for the scenario takes precedence over a solving one. Returns null if
			// neither exists.
			IloAbstractScenarioTaskExecutionController task = findWaitingTask(scenario);
			if (task == null) {
				task = findSolvingTask(scenario);
			}
			if (task != null) {
				return task.getInputOutput().getDetails();
			}
			return null;
		}

		@Override
		public boolean cancelWaitingTask(IloScenario scenario) {
			IloAbstractScenarioTaskExecutionController taskToRemove = findWaitingTask(scenario);
			// Only waiting tasks can be cancelled. Returns false when the scenario has no waiting
			// task.
			return taskToRemove == null ? false : _waitingTasks.remove(taskToRemove);
		}

		@Override
		public RunningOptimTaskInteractor getRunningOptimTaskInteractor(IloScenario scenario) {
			this.lockQueue();
			try {
				IloAbstractScenarioTaskExecutionController task = this.findWaitingTask(scenario);
				if (task == null) {
					task = this.findSolvingTask(scenario);
				}
				if (task == null) {
					return null;
				}
				return task.getInteractor();
			} finally {
				unlockQueue();
			}
		}

		@Override
		public void ensureTaskCompletion(IloScenario scenario) {
			// Only a running task is aborted, and only once. Waiting tasks are left in the queue.
			IloAbstractScenarioTaskExecutionController task = findSolvingTask(scenario);
			if (task != null && !task.isAborted()) {
				task.abort();
			}
		}

		/**
		 * Shut down solver jobs and give up, hoping that remaining threads will terminate too.
		 */
		@Override
		protected void shutdownNowImpl() {
			// The consumer loop is stopped and its running task aborted first, so that the
			// consumer thread can leave its loop before its executor is awaited.
			this._jobConsumer.nonBlockingShutdown();
			this._jobConsumerExecutor.shutdown();
			try {
				boolean terminated = _jobConsumerExecutor.awaitTermination(EXECUTOR_SERVICES_MAX_SHUTDOWN_DURATION_IN_SECONDS,
						TimeUnit.SECONDS);
				// A timeout is only logged. Shutdown returns either way after at most 5 seconds.
				if (!terminated) {
					LOG.fine("Exiting before solve queue was actually terminated");
				}
			} catch (InterruptedException e) {
				LOG.log(Level.FINE, "Unexpected InterruptedException: it should never be raised here", e);
			}
		}

		private IloAbstractScenarioTaskExecutionController findWaitingTask(IloScenario scenario) {
			for (IloAbstractScenarioTaskExecutionController task : this._waitingTasks) {
				// Scenarios are matched by identity, and the first match wins.
				if (task.getExecutionScope().getScenario() == scenario) {
					return task;
				}
			}
			return null;
		}

		private IloAbstractScenarioTaskExecutionController findSolvingTask(IloScenario scenario) {
			for (IloAbstractScenarioTaskExecutionController task : this._solvingTasks) {
				if (task.getExecutionScope().getScenario() == scenario) {
					return task;
				}
			}
			return null;
		}

		/**
		 * Poll the queue until an enqueued solver task is found.
		 * Move this task from the queue to the set of solving tasks.
		 */
		private IloAbstractScenarioTaskExecutionController pickAndLockQueue() throws InterruptedException {
			IloAbstractScenarioTaskExecutionController task = null;
			do {
				this.lockQueue();
				try {
					task = this._waitingTasks.poll();
					if (task != null) {
						this._solvingTasks.add(task);
						// This second lock is still held when the method returns with a task,
						// because the finally below releases only one. pickAndSolve releases it
						// after startTask, so nothing else sees the queue between picking and
						// starting.
						this.lockQueue();
					}
				} finally {
					unlockQueue();
				}
				synchronized (_waitingTasks) {
					_waitingTasks.wait(250); // wait on the tasks queue: timeout in case the service is shutdown during the wait
				}
			} while (task == null && _queueContent.isAlive());
			// The loop ended only because the queue is no longer alive; pickAndSolve treats this
			// exception as a quiet return.
			if (task == null) {
				throw new InterruptedException();
			}
			return task;
		}

		/**
		 * Remove the task from the solving tasks and release the optimization locks of its scenario.
		 *
		 * @param task
		 *            The solver task that is terminated.
		 */

		private void finish(IloAbstractScenarioTaskExecutionController task) {
			this.lockQueue();
			try {
				final IloScenario scenario = task.getExecutionScope().getScenario();
				try {
					IloProcessingServiceMessageCodes.CIVOO0016I_completing_task.log(task);
					_solvingTasks.remove(task);
					// Locks are removed as the optimization service, then the scenario's cached
					// lock state is refreshed.
					runAsOptimServiceAndThrowNoCheckedException(new Callable<Void>() {
						@Override
						public Void call() throws Exception {
							OptimizationLocks.removeOptimizationLocks(scenario);
							return null;
						}
					});
					scenario.refreshLocks();
				} catch (RuntimeException rtExc) {
					handleRuntimeExceptionInFinish(rtExc, scenario);
				} catch (Throwable th) {
					LOG.log(Level.SEVERE, th.getLocalizedMessage(), th);
				}
			} finally {
				this.unlockQueue();
			}
		}
	}

	/**
	 * Overridable hook for failures while finishing a task. By default the exception is rethrown
	 * out of pickAndSolve and is logged by the consumer loop in run.
	 */
	protected void handleRuntimeExceptionInFinish(RuntimeException rtExc, IloScenario scenario) {
		// Pass the exception to the caller
		throw rtExc;
	}

	/**
	 * An asynchronous loop that waits for callable jobs to be submitted to the processing service, executes them, and waits for their completion.
	 * When a job ends, the execution context is cleaned up.
	 */
	private class JobConsumer implements Runnable {

		private final LocalQueueContent _localQueueContent;

		/**
		 * A flag that controls the main job consumer loop. When set to false, the loop terminates.
		 */
		private final AtomicBoolean _consumerLoopFlag = new AtomicBoolean(true);

		/**
		 * Executor service to execute the tasks.
		 */
		private final ExecutorService _optimTaskExecutor;

		/**
		 * The optimization task currently running (null if none)
		 */
		private IloAbstractScenarioTaskExecutionController _task;

		/**
		 * Create the JobConsumer object and the underlying executor service.
		 *
		 * @param queueContent
		 *            The queue content the tasks are picked from.
		 */
		JobConsumer(LocalQueueContent queueContent) {
			this._localQueueContent = queueContent;
			// Tasks run on their own single thread while this consumer waits on the Future, so at
			// most one optimization runs at a time.
			this._optimTaskExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory.newInstance("IloScenarioTaskImpl", 1, true));
		}

		/**
		 * The main job consumer loop: wait for tasks submission, execute them and clean up.
		 */
		@Override
		public void run() {
			while (_localQueueContent.isAlive() && _consumerLoopFlag.get()) {
				try {
					pickAndSolve();
				} catch (Throwable th) {
					LOG.log(Level.SEVERE, th.getLocalizedMessage(), th);
				}
			}
		}

		/**
		 * Submit a callable job to the task executor for asynchronous execution.
		 * Set up the execution context and return the corresponding Future object.
		 */
		private Future<Void> startTask(IloAbstractScenarioTaskExecutionController task) {
			IloProcessingServiceMessageCodes.CIVOO0015I_starting_processing_for_scenario.log(task.getExecutionScope().getScenario());

			final ilog.odm.datasvc.internal.IloScenario scenario = (ilog.odm.datasvc.internal.IloScenario) task.getExecutionScope()
					.getScenario();
			final Runnable taskRunnable = task.getRunnable();
			runAsOptimServiceAndThrowNoCheckedException(new Callable<Void>() {
				@Override
				public Void call() throws IloDataException {
					// The scenario's waiting lock becomes a running lock before the task is handed
					// to the executor.
					OptimizationLocks.replaceOptimizationWaitingLockByRunningLock(scenario);
					return null;
				}
			});
			final Callable<Void> runAs = new Callable<Void>() {
				@Override
				public Void call() {
					// The executor thread is reused across tasks, so the previous context class
					// loader is restored after each run.
					final ClassLoader cl = Thread.currentThread().getContextClassLoader();
					try {
						Thread.currentThread().setContextClassLoader(IloClassUtils.getExtensionClassLoader());
						runAsOptimServiceAndThrowNoCheckedException(Executors.callable(taskRunnable));
					} finally {
						Thread.currentThread().setContextClassLoader(cl);
					}
					return null;
				}
			};
			return _optimTaskExecutor.submit(runAs);
		}

		/**
		 * Wait for a task submitted to the executor to complete.
		 *
		 * @param future
		 *            The future object returned by the submitted task.
		 */
		private void awaitJobCompletion(Future<Void> future) throws InterruptedException, ExecutionException {
			try {
				future.get(); // throws InterruptedException: not sure what handling should be done; ie what to do with "future"
			} catch (InterruptedException e) {
				throw e;
			} catch (ExecutionException e) {
				throw e;
			}
		}

		/**
		 * Shut down the job consumer loop and interrupt a running optimizer task.
		 */
		public void nonBlockingShutdown() {
			LOG.fine("Starting non blocking shutdown...");
			// Clearing the flag first makes run exit after the current iteration instead of
			// picking another task.
			_consumerLoopFlag.set(false);
			abortCurrentOptimIfAny();
			LOG.fine("Aborted the ongoing optimisation");
			LOG.fine("Shutting down optim tasks executor...");
			shutdownExecutorAndWaitALittle();
			LOG.fine("Shut down of optim tasks executor done!");
		}

		private void shutdownExecutorAndWaitALittle() {
			this._optimTaskExecutor.shutdown();
			try {
				boolean terminated = _optimTaskExecutor.awaitTermination(EXECUTOR_SERVICES_MAX_SHUTDOWN_DURATION_IN_SECONDS,
						TimeUnit.SECONDS);
				if (!terminated) {
					LOG.fine("Exiting before optim tasks executor was actually terminated");
				}
			} catch (InterruptedException e) {
				LOG.fine("interrupted while shutting down optimTaskExecutor");
			}
		}

		/**
		 * Stop a task that is currently being solved.
		 */
		private void abortCurrentOptimIfAny() {
			IloAbstractScenarioTaskExecutionController task;
			// _task is copied under the monitor, and abort is called outside it.
			synchronized (this) {
				task = this._task;
			}
			if (task != null) {
				task.abort();
			}
		}

		private void pickAndSolve() {
			IloProcessingServiceMessageCodes.CIVOO0011I_waiting_for_next_task_to_run.log();
			try {
				synchronized (this) { // Coordinate with #abortCurrentOptimIfAny and #nonBlockingShutdown methods
					// pickAndLockQueue keeps looping while this monitor is held, so
					// abortCurrentOptimIfAny blocks until a task is picked or the queue stops
					// being alive.
					_task = _localQueueContent.pickAndLockQueue();
					LOG.fine("Picked " + _task);
				}
			} catch (InterruptedException e) {
				LOG.fine("InterruptedException in pickAndLockQueue");
				return;
			}
			final Future<Void> taskFuture;
			try {
				LOG.fine("Starting " + _task);
				taskFuture = startTask(_task);
			} catch (RuntimeException e) {
				_localQueueContent.finish(_task);
				throw e;
			} finally {
				// Releases the queue lock taken inside pickAndLockQueue, even if startTask throws.
				_localQueueContent.unlockQueue();
			}
			try {
				IloProcessingServiceMessageCodes.CIVOO0013I_task_started_waiting_for_completion.log(_task);
				awaitJobCompletion(taskFuture);
				LOG.fine("Job completed: " + _task);
			} catch (InterruptedException e) {
				// Returns without clearing _task, although finish has already run in the finally
				// block.
				LOG.fine("InterruptedException in awaitJobCompletion");
				return;
			} catch (ExecutionException e) {
				Throwable cause = e.getCause();
				LOG.log(Level.SEVERE, cause.getLocalizedMessage(), e);
			} finally {
				// Runs on success, on task failure and on interruption, so the scenario's
				// optimization locks are always removed. If finish throws, the completion message
				// is skipped and _task is not reset.
				_localQueueContent.finish(_task);
				IloProcessingServiceMessageCodes.CIVOO0014I_task_completed.log(_task);
			}
			synchronized (this) { // Coordinate with #abortCurrentOptimIfAny and #nonBlockingShutdown methods
				_task = null;
			}
		}
	}

	/**
	 * Return the count of pending tasks: tasks waiting or running
	 */
	@Override
	public int getCountOfTasksToCompleteBeforeShutdown() {
		// Counts both waiting and running tasks.
		return this.getQueueContentSnapshot().countTotalTasks();
	}
}
