/*
 * Runs one scenario task as a FutureTask whose callable calls setup(), execute() and tearDown() in
 * that order, and lets other threads wait for it through waitForCompletion or the
 * InteractorAdpater view. execute() locks the scenario, runs the setup hook, clears outputs,
 * stamps the start date, calls the subclass's executeImpl and postProcessOutputs, and skips each
 * of these steps once isAborted() is true; the teardown hook runs in any case. It then records the
 * outcome, reverts the scenario on error, stamps the end date, unlocks and saves, and passes any
 * failure to the service's report handler.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloRelationalTaskConfig;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.internal.IloScenarioTaskExecutionController;
import ilog.odm.processingsvc.internal.IloTaskExecutionController;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.service.solvequeue.RunningOptimTaskInteractor;
import ilog.oplodm.util.IloReportHandler;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 
 * Implements {@link IloScenarioTaskExecutionController}
 * 
 */

abstract public class IloAbstractScenarioTaskExecutionController extends
	                                                             IloAbstractTaskExecutionController implements
	                                                                                               IloScenarioTaskExecutionController {
	public final static String	COPYRIGHT_NOTICE	= "Copyright Example Vendor 2005,2012";

	/**
	 * A FutureTask runs its callable at most once, so each controller executes once. If setup() or
	 * execute() throws, tearDown() is skipped and the exception is stored in the future, where
	 * waitForCompletion sees it.
	 */
	private FutureTask<Void>	_future				=

	                                                new FutureTask<Void>(
	                                                                     new Callable<Void>() {
		                                                                     public Void call()
			                                                                     throws Exception {
			                                                                     setup();
			                                                                     execute();
			                                                                     tearDown();
			                                                                     return null;
		                                                                     }
	                                                                     }
	                                                );

	/**
	 * Exposes this controller as a RunningOptimTaskInteractor by forwarding each call to the
	 * enclosing instance. It is abstract, so concrete subclasses supply whatever interface methods
	 * remain.
	 */
	abstract class InteractorAdpater
		implements RunningOptimTaskInteractor {

		public IloScenario getScenario() {
			return IloAbstractScenarioTaskExecutionController.this.getExecutionScope().getScenario();
		}

		public void abort() {

			IloAbstractScenarioTaskExecutionController.this.abort();
		}

		public void awaitTaskCompletion(long timeoutInMillis)
			throws InterruptedException, TimeoutException {
			// The timeout is passed through unchanged, so -1 waits without a limit here too.
			IloAbstractScenarioTaskExecutionController.this.waitForCompletion(timeoutInMillis);
		}

		public boolean isAborted() {
			return IloAbstractScenarioTaskExecutionController.this.isAborted();
		}

	}

	/**
	 * Package-visible, so subclasses or classes in this package can set it. The deprecated
	 * getInteractor returns it.
	 */
	RunningOptimTaskInteractor	_interactor;

	public IloAbstractScenarioTaskExecutionController(
			IloProcessingService ps, IloExecutionScope scope,
			IloTaskConfig config, IloTaskInputOutput io,
			List<IloTaskExecutionController> tasks) {
		super(ps, scope, config, io, tasks);
	}

	@Deprecated
	public RunningOptimTaskInteractor getInteractor() {
		return _interactor;
	}

	/**
	 * This getter and the three below narrow the type with a cast. Each throws ClassCastException
	 * unless the constructor received the matching implementation type.
	 */
	@Override
	public IloProcessingServiceImpl getProcessingService() {
		return (IloProcessingServiceImpl) super.getProcessingService();
	}

	@Override
	public IloScenarioExecutionScopeImpl getExecutionScope() {
		return (IloScenarioExecutionScopeImpl) super.getExecutionScope();
	}

	@Override
	public IloRelationalTaskConfig getConfig() {
		return (IloRelationalTaskConfig) super.getConfig();
	}

	@Override
	public IloAbstractScenarioTaskInputOutput getInputOutput() {
		return (IloAbstractScenarioTaskInputOutput) super.getInputOutput();
	}

	public void execute() {
		// success stays false unless executeImpl returns true and no later step fails. th keeps
		// only the first throwable, so a teardown error never hides an execution error.
		boolean success = false;
		Throwable th = null;
		IloAbstractScenarioTaskInputOutput taskIO = getInputOutput();
		IloScenario scenario = getExecutionScope().getScenario();
		// Built before any step runs, so every log line can name the scenario and task even when
		// the first step throws, e.g. "Scenario=S1 task=T1".
		String taskContext = "Scenario=" + scenario.getName() + " task="
				+ getConfig().getName();

		// 0 - Initialisation:
		// - Lock the scenario for modifications

		try {
			scenario.beginModifications();

			// 1 - Call the setupExecuteImpl() method

			if (!isAborted()) {
				setupExecuteImpl();
			}

			// 2 - Clear the previous outputs, record the start date and
			// call the executeImpl() method

			// 3 - Call the postProcessOutputs() method

			if (!isAborted()) {
				// Each step checks isAborted() again, so an abort requested mid-run stops before
				// the next step. An abort before executeImpl leaves success false with th null, so
				// the task is logged as unsuccessful and reported as a failed status, not as an
				// error.
				taskIO.clearOutputs();
			}

			if (!isAborted()) {
				taskIO.setLastExecutionStartDateAndSave();
			}

			if (!isAborted()) {
				success = executeImpl();
			}

			if (!isAborted()) {
				taskIO.postProcessOutputs();
			}
		} catch (Throwable er) {
			// Catching Throwable, including Errors, ensures that teardown, status recording and
			// unlocking still run afterwards.
			IloProcessingServiceMessageCodes.CIVOO0028E_error_occurred_during_task_execution.log(
					getConfig().getName(), er);
			success = false;
			th = er;
		} finally {
			try {
				// Runs in finally, so it also runs after an abort or a failure. If it fails,
				// success becomes false, and its exception is kept only when no earlier one
				// exists.
				tearDownExecuteImpl();
			} catch (Throwable er) {
				IloProcessingServiceMessageCodes.CIVOO0028E_error_occurred_during_task_execution.log(
						getConfig().getName(), er);
				if (th == null)
					th = er;
				success = false;
			}
		}

		try {
			if (success) {
				// Recording phase: any failure from here to the save is logged, the scenario is
				// reverted and unlocked, and the failure is rethrown unless another user cancelled
				// the job.
				IloProcessingServiceMessageCodes.CIVOO0031I_task_completed_successfully.log(taskContext);
			} else {
				IloProcessingServiceMessageCodes.CIVOO0032I_task_did_not_complete_successfully
				.log(taskContext);
			}
			// 4 - Update the task status (succeeded or otherwise) and save
			// the scenario

			if (th != null) {
				IloProcessingServiceMessageCodes.CIVOO0033E_task_completed_with_an_error.log(taskContext, th);
				// Discards the scenario's unsaved changes before the error message is stored, so
				// the save below persists the reverted data together with the failure status and
				// message.
				revertFromRepositoryAndSetErrorMessage(taskIO, th);
			}

			taskIO.setIsSuccess(success);

			try {
				// The finally ensures endModifications runs even if saving the end date throws, so
				// the lock is always released. The save follows the unlock.
				taskIO.setLastExecutionEndDateAndSave();
			} finally {
				scenario.endModifications();
				scenario.save();
			}

		} catch (Throwable e) {
			IloProcessingServiceMessageCodes.CIVOO0033E_task_completed_with_an_error.log(taskContext, e);
			try {
				// The finally ensures the scenario is unlocked even if the revert itself throws.
				scenario.revertFromRepository();
			} finally {
				scenario.endModifications();
			}
			// When another user cancelled the job, this returns normally and execution continues
			// to the report handler step.
			checkIfCancelledByOtherAndRethrowIfNot(e);

		}

		// Add the task failure to the report handler. This is especially
		// useful when
		// executing synchronously and the report handler is the exception
		// handler.
		IloReportHandler reportHandler = getProcessingService()
				.getReportHandler();
		// A thrown failure is passed on as is; a plain failure, where executeImpl returned false
		// or the run was aborted, is wrapped in a new RuntimeException that carries the
		// failed-status message.
		if (reportHandler != null) {

			if (th != null) {
				reportHandler.error(th);
			} else if (!success) {
				reportHandler
				.error(new RuntimeException(
						IloProcessingServiceMessageCodes.CIVOO0040E_task_returned_failed_status
						.extractMessage()));
			}
		}

	}

	/*
	 * Called after the execution steps, even when they failed. Does nothing
	 * unless overridden by subclasses.
	 */
	protected void tearDownExecuteImpl() {
	}

	/*
	 * Called before the execution steps unless the task was aborted. Does
	 * nothing unless overridden by subclasses.
	 */
	protected void setupExecuteImpl() {
	}

	/**
	 * Reverts the scenario first, then stores the message. For an IloJobListenerException the
	 * message is a composed one; otherwise it is the throwable's localized message, which may be
	 * null.
	 */
	private void revertFromRepositoryAndSetErrorMessage(IloTaskInputOutput jobIO, Throwable th) {

		IloScenario scenario = getExecutionScope().getScenario();
		scenario.revertFromRepository();
		String errorMsg = null;
		if (th instanceof	IloJobListenerException ) {
			errorMsg = makeErrorMessageForJobListenerException(th);
		} else {
			errorMsg = th.getLocalizedMessage();
		}

		jobIO.getLastExecutionIssuesReport().setErrorMessage(errorMsg);
	}

	/**
	 * Errors and RuntimeExceptions are rethrown unchanged, and checked exceptions are wrapped in a
	 * RuntimeException. When the scope reports a cancellation by another user, the code logs it
	 * and reverts again instead of throwing.
	 */
	private void checkIfCancelledByOtherAndRethrowIfNot(Throwable initialException) {

		// If the exception is due to a job cancellation request coming from
		// another user, the scenario is reverted and the exception is not
		// rethrown.
		if (!getExecutionScope().wasCancelledByOther()) {
			IloProcessingServiceMessageCodes.CIVOO0035W_error_during_task_processing.log(initialException);
			if (initialException instanceof Error) {
				throw (Error) initialException;
			} else if (initialException instanceof RuntimeException) {
				throw (RuntimeException) initialException;
			} else { // checked exceptions are wrapped
				throw new RuntimeException(initialException);
			}
		} else {
			IloProcessingServiceMessageCodes.CIVOO0036I_task_was_canceled_by_another_user.log(initialException);
			getExecutionScope().getScenario().revertFromRepository();
		}
	}

	/**
	 * Starts from a resource text and, only when the listener's exception has a message, appends a
	 * space and a second resource text formatted with that message, e.g. "<base> <cause text>".
	 */
	private String makeErrorMessageForJobListenerException(Throwable th) {
		String nestedErrorMsg=null; 
		IloJobListenerException ex = (IloJobListenerException ) th;
		nestedErrorMsg = ex.getRuntimeExceptionThrownByListener().getLocalizedMessage();

		String errorMsg = IloOdmResourceProvider.getResourceProvider()
		.getFormattedString("ilog.odm.processingsvc.JobListenerException", null);

		if (nestedErrorMsg != null) {
			errorMsg = errorMsg
			+ " " 
			+ IloOdmResourceProvider.getResourceProvider()
			.getFormattedString("ilog.odm.processingsvc.JobListenerException.causeMessage", 
			new String[] { nestedErrorMsg });
		}
		return errorMsg;
	}


	/**
	 * Does the task's actual work and returns true on success. Anything it throws is caught by
	 * execute and recorded as the task error.
	 */
	protected abstract boolean executeImpl() throws IloJobListenerException;

	/**
	 * An executor runs the returned FutureTask to perform the setup, execute and tearDown
	 * sequence. Running it again does nothing.
	 */
	public Runnable getRunnable() {
		return _future;

	}

	/**
	 * A value of 5000, for example, waits up to five seconds and then throws TimeoutException. A
	 * failure inside the task comes back as a RuntimeException that wraps the original cause.
	 */
	public void waitForCompletion(long inTimeout) throws InterruptedException,
	                                             TimeoutException {
	  try {

	      // -1 means waiting without a time out
	      if (inTimeout == -1L) {
		      _future.get();
	      } else {
		      _future.get(inTimeout, TimeUnit.MILLISECONDS);

	      }
      } catch (ExecutionException e) {
	      throw new RuntimeException(e.getCause());
      }

	}

	/**
	 * Checked between the steps of execute and exposed through InteractorAdpater.
	 */
	abstract public boolean isAborted();

	@Override
	public String toString() {
		// Calls getDetails on the input/output, which each subclass implements.
		return super.toString() + " Task Name: " + getConfig().getName()
		+ " details: " + getInputOutput().getDetails();
	}
}
