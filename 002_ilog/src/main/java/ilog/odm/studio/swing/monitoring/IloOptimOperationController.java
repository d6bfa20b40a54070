/*
 * Runs one optimization operation from start to close and feeds its progress into a view.
 * startOperation moves the state from READY to OPERATION_IN_PROGRESS, creates the view, registers
 * the progress observer and runs runImpl on a worker thread inside a FutureTask. When runImpl
 * returns or fails, enterOperationFinishedState is queued through the UI services; it reads the
 * task result and displays it. Progress events reach MyOptimProgressObserver through a
 * SwingOptimProgressObserver wrapper, which records the phase and feasibility and forwards
 * objectives, goal costs and gaps to the view. Stop picks cancel, accept or abort, and close tears
 * down only after the operation has finished.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.concurrent.NamedThreadFactory;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.scenario.OptimProgressObserver;
import ilog.odm.scenario.OptimProgressUpdate;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.scenario.report.IloErrorReport;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.studio.swing.synchro.IloSolveProcessesObserver;
import ilog.odm.utils.IloResourceProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

public abstract class IloOptimOperationController extends IloOptimizationTaskController {

	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	@Override
	protected void createCommands(IloResourceProvider resourceProvider) {
		// The three commands are built with their command types; no reference to them is kept
		// here.
		new CloseCommand(resourceProvider, "ProgressPanel.Close");
		new StopCommand(resourceProvider, "ProgressPanel.Stop");
		// This command gets neither a resource provider nor a label key.
		new CommandContinueInBgOrClose(null, null);
	}

	private final class CommandContinueInBgOrClose extends TaskControllerCommand {

		private CommandContinueInBgOrClose(IloResourceProvider rp, String labelKey) {
			super(OptimCommandType.CONTINUE_IN_BG_OR_CLOSE, rp, labelKey);
		}

		@Override
		public boolean canExecute() {
			// Always executable; the state check is left to the assertion in
			// continueInBgOrCloseDialog.
			return true;
		}

		@Override
		public void execute() {
			continueInBgOrCloseDialog();
		}
	}

	/**
	 * A command to stop the Optimization operation that is in progress.
	 * 
	 * 
	 */
	private final class StopCommand extends TaskControllerCommand {

		private StopCommand(IloResourceProvider rp, String labelKey) {
			super(OptimCommandType.STOP, rp, labelKey);
		}

		@Override
		public boolean canExecute() {

			return canStop();
		}

		@Override
		public void execute() {
			stop();
		}

	}

	/**
	 * A command to close the feedback view.
	 * 
	 * 
	 */
	private final class CloseCommand extends TaskControllerCommand {

		private CloseCommand(IloResourceProvider rp, String labelKey) {
			super(OptimCommandType.CLOSE, rp, labelKey);
		}

		@Override
		public boolean canExecute() {
			// Close is offered only once the operation has finished, which matches the assertion
			// in destroy.
			return isOperationFinished();
		}

		@Override
		public void execute() {
			close();
		}

	}

	/**
	 * Changed only through setHasFeasibleSolution, which notifies listeners on a change; the
	 * started flag is raised by the first event of either kind and decides what stop does.
	 */
	private boolean _hasFeasibleSolution = false;
	private boolean _hasOptimizationStarted = false;

	/**
	 * Created in startOperation and null before it, so every method that touches the view requires
	 * the operation to have been started.
	 */
	protected SolveProcessProgressView _feedbackView;

	private final OptimOperation _operationModel;

	protected final IloSolveProcessesObserver _solveObserver;

	private final OptimProgressObserver _progressObserver;

	protected final IloResourceProvider _resourceProvider;

	/**
	 * The normal path is READY, then OPERATION_IN_PROGRESS, then OPERATION_FINISHED, then
	 * DESTROYED; the assertions also allow re-entering the current state for each of the last
	 * three.
	 */
	protected enum ControllerState {
		READY, // Initial state.
		OPERATION_IN_PROGRESS, // The optimization operation is running.
		OPERATION_FINISHED, // The operation is finished.
		DESTROYED // Final state of the controller (our instance can not be reused).
	}

	enum OptimCommandType implements CommandType {
		CLOSE, STOP, CONTINUE_IN_BG_OR_CLOSE;
	}

	protected ControllerState _state = ControllerState.READY;

	/**
	 * Registers itself on construction and removes itself on the first phase change or progress
	 * update, so the started flag is raised at most once per operation.
	 */
	private final class OptimStartedObserver implements OptimProgressObserver {
		public OptimStartedObserver(OptimOperation operationModel) {
			operationModel.addOptimProgressObserver(this);
		}

		@Override
		public void enginePhaseChanged(IloEnginePhase newPhase) {
			_hasOptimizationStarted  = true;
			_operationModel.removeOptimProgressObserver(this);
		}

		@Override
		public void progressUpdateHappened(OptimProgressUpdate update) {
			_hasOptimizationStarted  = true;
			_operationModel.removeOptimProgressObserver(this);
		}
	}

	public IloOptimOperationController(IloTaskController taskController, OptimOperation operationModel,
			IloResourceProvider resourceProvider, IloSolveProcessesObserver solveObserver,
			ApplicationUiServices appUiServices) {
		super(taskController, appUiServices, resourceProvider);

		_resourceProvider = resourceProvider;
		_solveObserver = solveObserver;
		_operationModel = operationModel;
		// The model's observer list holds the only reference to this instance.
		new OptimStartedObserver(_operationModel);
		// The controller's own observer is only wrapped here; unlike the started observer, it is
		// registered in startOperation.
		_progressObserver = new SwingOptimProgressObserver(new MyOptimProgressObserver());
	}

	/**
	 * Assigned in startOperation; enterOperationFinishedState reads its result and abort cancels
	 * it.
	 */
	private FutureTask<OperationResult> _futureOperationResult = null;

	/**
	 * Each constructor fills exactly one outcome: an error report, a solution report, or the flag
	 * alone with both reports null; this controller builds the flag form with true for every
	 * failure, interruption and cancellation.
	 */
	public class OperationResult {

		private final IloErrorReport _errorReport;
		private final IloSolutionReport _solutionReport;
		private final boolean _unexpectedProblem;

		public OperationResult(IloErrorReport errorReport) {
			_unexpectedProblem = false;
			_errorReport = errorReport;
			_solutionReport = null;
		}

		public OperationResult(boolean unexpectedProblem) {
			_unexpectedProblem = unexpectedProblem;
			_errorReport = null;
			_solutionReport = null;
		}

		public OperationResult(IloSolutionReport solutionReport) {
			_unexpectedProblem = false;
			_errorReport = null;
			_solutionReport = solutionReport;
		}

		public IloErrorReport getErrorReport() {
			return _errorReport;
		}

		public IloSolutionReport getSolutionReport() {
			return _solutionReport;
		}

		public boolean isUnexpectedProblem() {
			return _unexpectedProblem;
		}

	}

	/**
	 * Null until the first phase; progressUpdateHappened substitutes a phase while it is still
	 * null.
	 */
	private IloEnginePhase _currentEnginePhase = null;

	/**
	 * A single static factory shared by every controller of this class.
	 */
	private static final ThreadFactory _threadFactory = NamedThreadFactory.newInstance("OptimOperation", 1);

	/**
	 * This method is called when receiving a new engine phase: implementations should make appropriate settings based on the
	 * model of the <tt>IloEnginePhase</tt>.
	 */
	private void handleEnginePhaseChange(IloEnginePhase enginePhase) {

		// The phase is stored before the subclass hook runs, so getCurrentPhaseName already
		// returns the new name inside enginePhaseChanged.
		setCurrentEnginePhase(enginePhase);

		// Call implementations to actually handle it.
		enginePhaseChanged(enginePhase);
	}

	private void setCurrentEnginePhase(IloEnginePhase currentEnginePhase) {
		_currentEnginePhase = currentEnginePhase;
	}

	protected abstract void enginePhaseChanged(IloEnginePhase enginePhase);

	public abstract IloEnginePhase getFirstEnginePhaseWhichHasUpdates();

	private class MyOptimProgressObserver implements OptimProgressObserver {

		/**
		 * -1 means no update yet: the first update's absolute time becomes the zero point, so
		 * updates at 5000 and then 7500 are reported with times 0 and 2500.
		 */
		private long _startTime = -1;

		public MyOptimProgressObserver() {
		}

		@Override
		public void enginePhaseChanged(IloEnginePhase newPhase) {

			// A late phase change re-runs the finished-state entry, which the assertion permits,
			// and redisplays the result instead of handling the phase.
			if (_state == ControllerState.OPERATION_FINISHED) {
				// Under some circumstances (race conditions...) a phase change
				// may arrive once the operation is already finished.
				enterOperationFinishedState();
			} else {
				handleEnginePhaseChange(newPhase);
				getView().updateActionStates();
			}
		}

		@Override
		public void progressUpdateHappened(OptimProgressUpdate update) {

			// An update can come before any phase; the subclass names the phase to pretend has
			// started.
			if (_currentEnginePhase == null) {
				LOG
						.fine("Raising a fake phase change, because received a result update while current phase is null");
				handleEnginePhaseChange(getFirstEnginePhaseWhichHasUpdates());
			}

			// Every update restates feasibility, but listeners hear only of changes.
			setHasFeasibleSolution(update.hasSolution());

			// NaN marks a value this update did not carry; a gap is added only when the same
			// update carries both a new current and a new best objective, so an update with only a
			// new best adds no gap.
			double currentObjective = Double.NaN;
			double bestObjective = Double.NaN;
			long absTime = update.getAbsoluteTime();
			if (_startTime == -1) {
				_startTime = absTime;
			}
			long time = absTime - _startTime;
			if (update.hasNewBestObjective()) {
				double value = update.getNewBestObjective();
				_feedbackView.addBestObjective(value, time);
				bestObjective = value;
			}
			if (update.hasNewCurrentObjective()) {
				double value = update.getNewCurrentObjective();
				_feedbackView.addCurrentObjective(value, time);
				currentObjective = value;
			}
			OptimProgressUpdate.GoalUpdate[] updates = update.getGoalUpdates();
			for (int i = 0; i < updates.length; i++) {
				final OptimProgressUpdate.GoalUpdate goalUpdate = updates[i];
				_feedbackView.addCost(goalUpdate.getGoalId(), goalUpdate.getGoalValue(), time);
			}

			if (!Double.isNaN(currentObjective) && !Double.isNaN(bestObjective)) {
				_feedbackView.addGap(currentObjective, bestObjective, time);
			}

			getView().updateActionStates();
		}

	}

	@Override
	public final void startOperation() {

		// The state changes first; a second start after the operation has finished fails the
		// assertion.
		enterOperationInProgressState();

		_solveObserver.newOperationStarted(_operationModel.getScenario());

		// The view exists before the observer is registered, so progress callbacks never find a
		// null view.
		_feedbackView = createView();

		_operationModel.addOptimProgressObserver(_progressObserver);

		// Wrapping the work in a FutureTask lets the finished state collect its result and lets
		// abort cancel it.
		_futureOperationResult = new FutureTask<OperationResult>(new Callable<OperationResult>() {
			@Override
			public OperationResult call() {
				return runOperation();
			}
		});

		final Thread operationRunnerThread = _threadFactory.newThread(_futureOperationResult);
		operationRunnerThread.start();

		_feedbackView.start();

	}

	private void enterOperationInProgressState() {
		assert (_state == ControllerState.OPERATION_IN_PROGRESS || _state == ControllerState.READY) : "Forbidden transition: "
				+ _state + "-->" + ControllerState.OPERATION_IN_PROGRESS;

		_state = ControllerState.OPERATION_IN_PROGRESS;
	}

	protected abstract boolean requiresSaveBeforeRun();

	private OperationResult runOperation() {

		// Every exit, whether a normal return, an interrupt or any other throwable, queues the
		// finished-state entry through the UI services and returns a result to the FutureTask.
		try {
			final OperationResult result = runImpl();
			getApplicationUiServices().invokeLater(new Runnable() {
				@Override
				public void run() {
					enterOperationFinishedState();
				}
			});
			return result;
		} catch (final InterruptedException iex) {
			// The operation was interrupted, e.g. because it has been aborted.
			getApplicationUiServices().invokeLater(new Runnable() {
				@Override
				public void run() {
					enterOperationFinishedState();
				}
			});
			return new OperationResult(true);
		} catch (final Throwable ex) {
			// Any other throwable, Errors included, is printed and reported as an unexpected
			// problem.
			ex.printStackTrace();
			getApplicationUiServices().invokeLater(new Runnable() {
				@Override
				public void run() {
					enterOperationFinishedState();
				}
			});
			return new OperationResult(true);
		}
	}

	private void abort() {
		// If the model's abort throws, the error is shown and the task is not cancelled; otherwise
		// cancel(true) interrupts the worker, and a later get throws CancellationException.
		_feedbackView.displayHasStartedAborting();

		try {
			_operationModel.abort();
		} catch (Exception e) {
			_feedbackView.showError(e);
			return;
		}

		_futureOperationResult.cancel(true);
	}

	protected void enterOperationFinishedState() {
		assert (_state == ControllerState.OPERATION_IN_PROGRESS || _state == ControllerState.OPERATION_FINISHED) : "Forbidden transition: " + _state
				+ "-->" + ControllerState.OPERATION_FINISHED;

		_state = ControllerState.OPERATION_FINISHED;

		// The action states are refreshed before the get below, which blocks until the task is
		// done.
		_feedbackView.updateActionStates();

		// The operation is finished either because it completed, or because
		// it was aborted, or because an error occurred.
		OperationResult result;
		try {

			// Failure, interruption and cancellation all collapse into the same unexpected-problem
			// result, so the view cannot tell them apart.
			result = _futureOperationResult.get();
		} catch (final ExecutionException ex) {
			// An error occurred while running the operation.
			result = new OperationResult(true);
		} catch (InterruptedException e) {
			result = new OperationResult(true);
		} catch (final CancellationException e) {
			// Normal flow if the operation has been aborted.
			result = new OperationResult(true);
		}

		_feedbackView.displayResult(result);
	}

	protected abstract SolveProcessProgressView createView();

	protected abstract OperationResult runImpl() throws Exception;

	public boolean isOperationFinished() {
		return _state == ControllerState.OPERATION_FINISHED;
	}

	protected final void setHasFeasibleSolution(boolean hasFeasibleSolution) {
		// The initial value is false, so an update reporting no solution triggers nothing until a
		// solution has first been seen.
		if (_hasFeasibleSolution != hasFeasibleSolution) {
			_hasFeasibleSolution = hasFeasibleSolution;
			onSolutionStatusChanged();
		}
	}

	protected void onSolutionStatusChanged() {
		if (_hasFeasibleSolution) {
			_feedbackView.displaySolutionAvailability(SolveProcessProgressView.SolutionAvailability.HAS_SOLUTION);
		} else {
			_feedbackView.displaySolutionAvailability(SolveProcessProgressView.SolutionAvailability.NO_SOLUTION);
		}
	}

	protected boolean canStop() {
		return true;
	}

	private void stop() {
		// With no event yet, the run is cancelled; with a feasible solution, the current solution
		// is accepted; otherwise the run is aborted, discarding the search.
		if (!_hasOptimizationStarted) {
			cancel();
		} else if (_hasFeasibleSolution) {
			acceptSolution();
		} else {
			abort();
		}
	}

	private void cancel() {
		_feedbackView.displayHasStartedAborting();

		try {
			// Unlike abort, the future is not cancelled here, so the worker thread is left to end
			// on its own.
			_operationModel.cancel();
		} catch (final Exception e) {
			_feedbackView.showError(e);
		}

	}

	private void acceptSolution() {
		_feedbackView.displayIsBuildingResult();

		try {
			_operationModel.acceptCurrentSolution();
		} catch (final Exception e) {
			_feedbackView.showError(e);
		}
	}

	@Override
	public void close() {
		destroy();
	}

	private void destroy() {
		// The observer is removed before the view is destroyed, so no progress reaches a destroyed
		// view.
		assert (_state == ControllerState.OPERATION_FINISHED) : "Invalid state: expected is "
				+ ControllerState.OPERATION_FINISHED + ", current is " + _state;

		_operationModel.removeOptimProgressObserver(_progressObserver);
		_feedbackView.destroy();
		enterDestroyedState();
	}

	protected void enterDestroyedState() {
		assert (_state == ControllerState.DESTROYED || _state == ControllerState.OPERATION_FINISHED) : "Forbidden transition: "
				+ _state + "-->" + ControllerState.DESTROYED;

		_state = ControllerState.DESTROYED;
	}

	/**
	 * @return <code>true</code> if a feasible solution has been found.
	 */
	protected boolean hasFeasibleSolution() {
		return _hasFeasibleSolution;
	}

	/**
	 * Sends the operation to background while it is in progress; once it is finished, closes it instead.
	 */
	public void continueInBgOrCloseDialog() {
		assert (_state != ControllerState.DESTROYED && _state != ControllerState.READY) : "The 'continue in background or close dialog' action is not authorised in states "
				+ ControllerState.DESTROYED + " and " + ControllerState.READY + ". Current state is " + _state;

		// In progress, the view is sent to the background; once finished, the same action destroys
		// the controller.
		if (_state == ControllerState.OPERATION_IN_PROGRESS) {
			continueSolveInBackground();
		} else if (_state == ControllerState.OPERATION_FINISHED) {
			destroy();
		}
	}

	@Override
	public void bringProgressViewToFront() {
		assert (_state == ControllerState.OPERATION_IN_PROGRESS || _state == ControllerState.OPERATION_FINISHED) : "This action is not available in state "
				+ _state;

		// Two separate queued tasks: the view is brought to front first, and its actions are
		// refreshed in the second.
		getApplicationUiServices().invokeLater(new Runnable() {
			@Override
			public void run() {
				_feedbackView.bringToFront();
			}
		});

		getApplicationUiServices().invokeLater(new Runnable() {
			@Override
			public void run() {
				_feedbackView.updateActionStates();
			}
		});
	}

	@Override
	public boolean wasClosed() {
		return _state == ControllerState.DESTROYED;
	}

	/**
	 * @return <code>true</code> if the operation is still in progress and the gui is in front (which means that you can send
	 *         it to background).
	 */
	public boolean canContinueSolveInBackground() {
		// Needs the view, so it may be called only after startOperation.
		return _state == ControllerState.OPERATION_IN_PROGRESS && _feedbackView.isInFront();
	}

	/**
	 * Sends to background the Optimization operation feedback, e.g. the progress dialog.
	 */
	public void continueSolveInBackground() {
		assert (_state == ControllerState.OPERATION_IN_PROGRESS) : "Inconsistent internal state: expected state: "
				+ ControllerState.OPERATION_IN_PROGRESS + ", whereas in state: " + _state;

		_feedbackView.sendToBackground();
	}

	@Override
	public SolveProcessProgressView getView() {
		return _feedbackView;
	}

	/**
	 * @return The name of the current engine phase. May be <code>null</code> (e.g. before first phase).
	 */
	protected String getCurrentPhaseName() {
		return _currentEnginePhase == null ? null : _currentEnginePhase.getName();
	}

}
