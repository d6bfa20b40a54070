package ilog.odm.tasksvc.internal;

import ilog.odm.service.internal.IloService;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.IloTaskService;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloUtilsMessageCodes;
import ilog.odms.utils.logging.IloExecContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Service dedicated to process tasks in one unique thread.
 */

public class IloTaskServiceImpl implements IloService, IloTaskService {
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	protected final static Logger LOG = IloLogger
			.getUtilsLogger();

	private static final boolean DEBUG = false;

	public static final String POST_TASK = "postTask";

	/**
	 * Set only by the worker thread while its loop runs, and cleared when it exits.
	 */
	private static ThreadLocal<IloTaskServiceImpl> currentThreadTaskService = new ThreadLocal<IloTaskServiceImpl>();

	/**
	 * Allows checking whether the current thread is an odm task service thread.
	 * 
	 * @return true if the current thread is a task service thread, false
	 *         otherwise.
	 */
	public static boolean isInTaskServiceThread() {
		return currentThreadTaskService.get() != null;
	}

	/**
	 * Returns the service associated to the current thread, if any, null on the
	 * contrary.
	 */
	public static IloTaskServiceImpl getCurrentThreadTaskService() {
		return currentThreadTaskService.get();
	}

	/**
	 * These flags are volatile because both the worker and caller threads read them without a
	 * common lock.
	 */
	protected volatile boolean shutdowned = false;

	protected volatile boolean alive;

	protected volatile boolean processing;

	protected List<IloTask> tasks;

	protected Thread thread;

	protected IloProgressMonitor progressMonitor;

	private IloTask currentTask;

	/**
	 * Field initializers run before the constructor calls init(), so this monitor exists before
	 * the worker starts.
	 */
	protected final IloProgressMonitor nullProgressMonitor = createProgressMonitor();

	protected IloExceptionHandler defaultExceptionHandler;

	private static IloTaskServiceImpl instance;

	public static synchronized IloTaskServiceImpl getInstance() {
		if (instance == null) {
			instance = new IloTaskServiceImpl();
		}
		return instance;
	}

	public static synchronized void setInstance(IloTaskServiceImpl instance) {
		if (IloTaskServiceImpl.instance != null) {
			// The previous instance is shut down first. Passing the current instance shuts it down
			// and then stores it again.
			IloTaskServiceImpl.instance.shutdown();
		}
		IloTaskServiceImpl.instance = instance;
	}

	public IloTaskServiceImpl() {
		init();
	}

	protected void init() {
		IloUtilsMessageCodes.CIVDM0019I_taskService_initialized.log();
		alive = true;
		processing = false;
		tasks = new LinkedList<IloTask>();
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				currentThreadTaskService.set(IloTaskServiceImpl.this);
				try {
					// shutdowned is set only by a shutdown issued from the worker itself. Other
					// threads clear alive instead.
					while (alive && !shutdowned) {
						List<IloTask> postTasks = new ArrayList<IloTask>();
						synchronized (tasks) {
							// Callers see processing as false only while the worker is idle and
							// waiting.
							processing = false;
							try {
								// The loop guards against spurious wakeups and lets a shutdown
								// notify end the wait.
								while (tasks.isEmpty() && !shutdowned) {
									tasks.wait();
								}
							} catch (InterruptedException ex) {
								// An interrupt while idle ends the thread once the service is no
								// longer alive. The outer finally still runs. A late interrupt
								// left by a task cancellation is dropped and the wait resumes.
								if (!alive) {
									return;
								}
								continue;
							} catch (Throwable t) {
								// Any other failure goes to the default handler with a null
								// context, and the loop continues.
								IloExceptionHandler exceptionHandler = getDefaultExceptionHandler();
								if (exceptionHandler != null) {
									try {
										exceptionHandler.handleException(null,
												t);
									} catch (Throwable e) {
										IloUtilsMessageCodes.CIVDM0005E_taskService_exception_handler_failed
												.log(e);
									}
								}
							}
							processing = true;
						}
						// Checked again after waking, because a shutdown also wakes this loop.
						if (!alive || shutdowned) {
							break;
						}
						preProcess();
						// True only for the first task taken in a batch, even when that task is a
						// deferred post task.
						boolean first = true;
						boolean done = false;
						while (!done) {
							IloTask task = null;
							synchronized (tasks) {
								// The task is removed under the lock but run outside it, so
								// submitters are not blocked during execution.
								task = tasks.isEmpty() ? null : tasks.remove(0);
							}
							if (task != null) {
								// Post tasks wait until the queue is drained and postProcess() has
								// run.
								if (Boolean.TRUE.equals(task.getProperty(POST_TASK))) {
									postTasks.add(task);
								} else {
									executeTask(task, first);
								}
							} else {
								done = true;
							}
							first = false;
						}
						// After a shutdown from another thread, post-processing is skipped and the
						// collected post tasks are dropped.
						if (alive) {
							postProcess();
							doPostTasks(postTasks);
						}
					}
				} finally {
					// Cleared first so that stopAndRemoveAllTasks below no longer sees the service
					// thread and does its work. alive is still true here, so it does not throw.
					currentThreadTaskService.set(null);
					if (shutdowned) {
						stopAndRemoveAllTasks();
					}
					alive = false;
					IloUtilsMessageCodes.CIVDM0002I_taskService_exited.log();
				}
			}
		}, "ODM-TaskService");
		// A daemon thread, so it never keeps the JVM alive.
		thread.setDaemon(true);
		thread.start();
		progressMonitor = createProgressMonitor();
		setDefaultExceptionHandler(new IloExceptionHandler() {
			@Override
			public void handleException(Object context, Throwable t) {
				IloUtilsMessageCodes.CIVDM0006W_taskService_unhandled_exception
						.log(t);
			}
		});
	}

	protected IloProgressMonitor createProgressMonitor() {
		return new IloProgressMonitor() {
			@Override
			public void begin(int totalWork) {
				// Do nothing yet.
			}

			@Override
			public void worked(int work) {
				// Do nothing yet.
			}

			@Override
			public void done() {
				// Do nothing yet.
			}

			@Override
			public void setMessage(String name) {
				// Do nothing yet.
			}
		};
	}

	public IloProgressMonitor getProgressMonitor() {
		// Only the worker thread gets the real monitor. Other threads get a no-op one.
		return Thread.currentThread() == thread ? progressMonitor
				: nullProgressMonitor;
	}

	public IloTask getCurrentTask() {
		return Thread.currentThread() == thread ? currentTask : null;
	}

	public synchronized boolean isAlive() {
		return alive;
	}

	public synchronized boolean isProcessing() {
		return processing;
	}
	
	/**
	 * Shutdown the task service thread.
	 * @return True if all tasks have been stopped, false otherwize.
	 */
	public boolean shutdown() {
		// Same lock as the static synchronized getInstance and setInstance, so clearing instance
		// is consistent with them.
		synchronized (IloTaskServiceImpl.class) {
			// A service that is already stopped reports success.
			boolean allTasksStopped = !alive;
			if (alive) {
				IloUtilsMessageCodes.CIVDM0003I_taskService_shutdown_start
						.log();
				// The worker cannot join itself, so it only flags and wakes the loop. The result
				// stays false.
				if (isInTaskServiceThread()) {
					synchronized (tasks) {
						shutdowned = true;
						tasks.notify();
					}
					IloUtilsMessageCodes.CIVDM0007I_taskService_shutdown_from_own_thread
							.log();
				} else {
					// The queue and running task are cancelled first. Then the loop is stopped,
					// the thread interrupted and joined for at most 3000 ms.
					allTasksStopped = stopAndRemoveAllTasks();
					alive = false;
					thread.interrupt();
					try {
						thread.join(3000);
						if (thread.isAlive()) {
							IloUtilsMessageCodes.CIVDM0008W_taskService_cant_interrupt
									.log();
						}
					} catch (Exception ex) {
						IloUtilsMessageCodes.CIVDM0009E_taskService_error_during_interrupt
								.log(ex);
					}
				}
				IloUtilsMessageCodes.CIVDM0004I_taskService_shutdown_completed
						.log();
				// Lets getInstance create a fresh service afterwards.
				if (instance == this) {
					instance = null;
				}
			}
			return allTasksStopped;
		}
	}

	protected boolean stopTask(IloTask task) {
		LOG.fine("Stop task " + task + " begin.");
		boolean ok = false;
		if (isInTaskServiceThread()) {// stopAndRemoveAllTasks and waitFor are
										// not allowed in task service thread
			IloUtilsMessageCodes.CIVDM0010W_taskService_attempt_to_stop_in_own_thread
					.log();
		} else {
			// A queued task is cancelled at once and its deferred work is released.
			if (task.getStatus() == IloTask.STATUS_SUBMITTED) {
				// If task is canceled before being executed
				LOG.fine("Task was not started -> cancelled.");
				task.setStatus(IloTask.STATUS_CANCELED);
				IloExecContext
						.cancelDeferredWork(IloTaskHelper.getExecContext(task));
				ok = true;
			} else if (task.getStatus() == IloTask.STATUS_RUNNING) {
				// If task is canceled when running: Interrupting the main task
				// thread and waiting up to 3000 milliseconds for it to stop.
				LOG.fine("Task is running -> trying to interrupt.");
				task.setStatus(IloTask.STATUS_CANCELING);
				// This interrupts the single worker thread. The task's run() must react to the
				// interrupt to stop.
				thread.interrupt();
				try {
					synchronized (task) {
						task.wait(3000);
					}
					// A status still at CANCELING after 3000 ms means the task did not stop, and
					// the method returns false.
					if (task.getStatus() == IloTask.STATUS_CANCELING) {
						IloUtilsMessageCodes.CIVDM0011W_taskService_cant_interrupt_task
								.log(task);
					} else {
						LOG.fine("Task " + task + " interrupted successfully");
						ok = true;
					}
				} catch (InterruptedException e) {
					IloUtilsMessageCodes.CIVDM0012W_taskService_interrupted_during_cancel_task
							.log(e, task);
				}
			} else {
				// Task was already completed.
				LOG
						.fine("Task was already finished -> no impact.");
				ok = true;
			}
		}
		LOG.fine("Stop task " + task + " end");
		return ok;
	}
	
	/**
	 * Stop all tasks and clear the queue.
	 * @return True if all tasks have been stopped, false otherwize.
	 */
	public boolean stopAndRemoveAllTasks() {
		if (!alive) {
			throw new TaskServiceShutdownException();
		}
		LOG.fine("Task service thread stop begin");
		boolean allTasksStopped = false;
		if (isInTaskServiceThread()) {// stopAndRemoveAllTasks and waitFor are
										// not allowed in task service thread
			IloUtilsMessageCodes.CIVDM0010W_taskService_attempt_to_stop_in_own_thread
					.log();
		} else {
			IloTask runningTask = null;
			synchronized (tasks) {
				// Only SUBMITTED tasks are marked CANCELED, but the whole queue is cleared.
				for (IloTask task : tasks) {
					if (task.getStatus() == IloTask.STATUS_SUBMITTED) {
						task.setStatus(IloTask.STATUS_CANCELED);
						IloExecContext
								.cancelDeferredWork(IloTaskHelper.getExecContext(task));
					}
				}
				tasks.clear();
				runningTask = currentTask;
			}
			// The running task is stopped after the queue lock is released, since stopTask can
			// wait up to 3000 ms.
			if (runningTask != null) {
					allTasksStopped = stopTask(runningTask);
			} else {
				allTasksStopped = true;
			}
		}
		LOG.fine("Task service thread stop end");
		return allTasksStopped;
	}

	public IloExceptionHandler getDefaultExceptionHandler() {
		return defaultExceptionHandler;
	}

	public void setDefaultExceptionHandler(
			IloExceptionHandler defaultExceptionHandler) {
		this.defaultExceptionHandler = defaultExceptionHandler;
	}

	protected void preProcess() {
	}

	protected void preProcess(IloTask task, boolean isFirst) {
	}

	protected void doProcess(IloTask task) {
		try {
			synchronized (this) {
				currentTask = task;
			}
			// A task whose status was changed before it was dequeued, such as a cancelled one, is
			// logged and skipped.
			if (task.getStatus() != IloTask.STATUS_SUBMITTED) {
				IloUtilsMessageCodes.CIVDM0013W_taskService_execute_unscheduled_task
						.log(task.getName(), task.getStatus());
			} else {
				task.setStatus(IloTask.STATUS_RUNNING);
				try {
					task.execute(getProgressMonitor());
					task.setStatus(IloTask.STATUS_OK);
				} catch (RuntimeException e) {
					// Checked exceptions are wrapped. handleExceptionInTask therefore also checks
					// the cause for InterruptedException.
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		} finally {
			synchronized (this) {
				currentTask = null;
			}
		}
	}

	protected void postProcess(IloTask task) {
	}

	protected void postProcess() {
	}

	private void handleExceptionInTask(IloTask task, Throwable t) {
		// While cancelling, an InterruptedException, direct or as cause, counts as a clean stop.
		// Setting CANCELED also wakes stopTask.
		if (task.getStatus() == IloTask.STATUS_CANCELING) {
			if (t instanceof InterruptedException
					|| (t.getCause() != null && t.getCause() instanceof InterruptedException)) {
				LOG.fine("The task " + task.getName()
						+ " has been canceled sucessfully");
			} else {
				IloUtilsMessageCodes.CIVDM0014W_taskService_canceled_task_throws_exception
						.log(task.getName(), t.getLocalizedMessage());
				if (LOG.isLoggable(Level.FINE)) {
					LOG.log(Level.FINE, t.getLocalizedMessage(), t);
				}
			}
			task.setStatus(IloTask.STATUS_CANCELED);
		} else {
			// No handler is called once the service is no longer alive.
			if (!alive) {
				IloUtilsMessageCodes.CIVDM0015W_taskService_task_throws_exception_after_shutdown
						.log(t, task.getName());
			} else {
				try {
					IloExceptionHandler exceptionHandler = IloTaskHelper
							.getExceptionHandler(task);
					// The task's own handler takes precedence over the service default.
					if (exceptionHandler == null) {
						exceptionHandler = getDefaultExceptionHandler();
					}
					if (exceptionHandler != null) {
						exceptionHandler.handleException(task.getContext(), t);
					}
				} catch (Throwable e) {
					IloUtilsMessageCodes.CIVDM0006W_taskService_unhandled_exception
							.log(e);
				}
			}
			task.setStatus(IloTask.STATUS_ERROR);
		}
	}

	protected void doPostTasks(List<IloTask> postTasks) {
		for (Iterator<IloTask> it = postTasks.iterator(); it.hasNext();) {
			IloTask task = it.next();
			executeTask(task, false);
		}
	}

	private void executeTask(IloTask task, boolean first) {
		// Each task's deferred-work context is installed for its run only and cleared in finally.
		IloExecContext.setDeferredWorkContext(IloTaskHelper.getExecContext(task));
		try {
			preProcess(task, first);
			doProcess(task);
			postProcess(task);
		} catch (Throwable t) {
			handleExceptionInTask(task, t);
		} finally {
			IloExecContext.clearDeferredWorkContext();
			// A cancel's interrupt that the task ignored must not reach the next task.
			Thread.interrupted();
		}
	}

	/**
	 * Smart submit: execute when possible: when inside this service thread
	 * execute immediately, otherwise submit.
	 * 
	 * @param task
	 */
	public void smartSubmit(IloTask task) {
		if (!alive) {
			throw new TaskServiceShutdownException();
		}
		task.setStatus(IloTask.STATUS_SUBMITTED);
		// On the service thread the task runs inline, bypassing the queue, the status changes and
		// the exception handlers.
		if (isInTaskServiceThread()) {
			try {
				task.execute(getProgressMonitor());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			submit(task);
		}
	}

	public interface TaskServiceWithUI {
	}

	public static class TaskServiceShutdownException extends RuntimeException {
		private static final long serialVersionUID = 9119889117176464879L;

		TaskServiceShutdownException() {
			super("ODM-TaskService shutdown");
		}
	}

	/* IloService interface */

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odm.service.internal.IloService#initialize()
	 */
	@Override
	public void initialize() throws Exception {
		// Nothing to do
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odm.service.internal.IloService#dispose()
	 */
	@Override
	public void dispose() {
		shutdown();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odm.tasksvc.IloTaskService#submit(ilog.odm.tasksvc.IloTask)
	 */
	@Override
	public void submit(ilog.odm.tasksvc.IloTask task) {
		submit((IloTask) task);
	}

	public void submit(IloTask task) {
		if (!alive) {
			throw new TaskServiceShutdownException();
		}
		task.setStatus(IloTask.STATUS_SUBMITTED);
		// The exec context and submitter are recorded before the task is queued, because the
		// worker reads them once it dequeues the task.
		IloTaskHelper.setExecContext(task, IloExecContext.registerNewDeferredWork());
		IloTaskHelper.setSubmitterContext(task, Thread.currentThread());
		synchronized (tasks) {
			tasks.add(task);
			tasks.notify();
		}
	}

	public void execute(IloTask task, IloProgressMonitor monitor)
			throws Exception {
		task.execute(monitor);
	}

	/**
	 * Wait for a task to complete, with a timeout (-1 waits without limit).
	 * 
	 * @throws InterruptedException
	 *             if the timeout elapsed before completion.
	 */
	public int waitForCompletion(IloTask task, long timeOutMilliseconds)
			throws InterruptedException {
		if (!alive) {
			throw new TaskServiceShutdownException();
		}
		long startT = System.currentTimeMillis();
		boolean timedOut = false;
		synchronized (task) {
			// Only SUBMITTED and RUNNING keep the caller waiting. Any other status, CANCELING
			// included, is returned as is.
			while ((task.getStatus() == IloTask.STATUS_SUBMITTED || task
					.getStatus() == IloTask.STATUS_RUNNING)
					&& !timedOut) {
				try {
					if (timeOutMilliseconds == -1) {
						task.wait();
					} else {
						// Each wait uses only the time left before the deadline, which is measured
						// from the start.
						long remaining = timeOutMilliseconds
								- (System.currentTimeMillis() - startT);
						task.wait(Math.max(1, remaining));
					}
					timedOut = (timeOutMilliseconds != -1)
							&& System.currentTimeMillis() - startT >= timeOutMilliseconds;
				} catch (InterruptedException e) {
					// An interrupt of the waiter is handled as a task failure. The status becomes
					// ERROR or CANCELED, which ends the loop.
					handleExceptionInTask(task, e);
				}
			}
		}
		if (timedOut) {
			// A timeout is reported as an InterruptedException with the message "timeout".
			throw new InterruptedException("timeout");
		}
		return task.getStatus();
	}

	/**
	 * Wait for a task to complete.
	 * 
	 * @param task
	 * @return the final task status: STATUS_CANCELED or STATUS_OK or
	 *         STATUS_ERROR
	 */
	public int waitForCompletion(IloTask task) {
		try {
			return waitForCompletion(task, -1);
		} catch (InterruptedException e) {
			IloUtilsMessageCodes.CIVDM0016W_taskService_interrupt_while_waiting_for_task_completion
					.log();
			return IloTask.STATUS_ERROR;
		}
	}

	/**
	 * Wait until the monitor shutdowns.
	 * 
	 * @param timeOut
	 *            in ms - if >0 - then waits no more than timeOut
	 * @throws InterruptedException
	 */
	public void waitForShutdown(long timeOut) throws InterruptedException {
		// A timeout of 0 waits without limit, and a negative value makes join throw
		// IllegalArgumentException.
		thread.join(timeOut);
	}
}
