/*
 * Controller for one optimization task that turns engine phase changes and progress updates into a
 * completion phase and level, then notifies the job and task listeners of the base class. When the
 * task starts, it registers itself as a progress observer on the running task's interactor, and
 * dispose removes it again. Its query and action methods reach the running optimization through
 * that same interactor, which the base class looks up from the solve queue.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloJobController;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.scenario.IloScenarioTaskController;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.OptimProgressObserver;
import ilog.odm.scenario.OptimProgressUpdate;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.service.solvequeue.RunningOptimTaskInteractor;

import java.util.List;

abstract class IloAbstractOplTaskController extends
		IloAbstractScenarioTaskController implements IloJobController,
		IloScenarioTaskController, OptimProgressObserver {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Levels that updateProgress assigns by engine phase name; they rise in the order modeling,
	 * first solution, optimizing, publishing.
	 */
	private static final int COMPLETION_LEVEL_MODELING = 10;
	private static final int COMPLETION_LEVEL_SEARCHING_FIRST_SOLUTION = 30;
	private static final int COMPLETION_LEVEL_OPTIMIZING = 50;
	private static final int COMPLETION_LEVEL_PUBLISHING = 80;

	public IloAbstractOplTaskController(IloProcessingService ps,
			IloExecutionScope scope, IloTaskConfig config,
			IloTaskInputOutput io, List<IloTaskController> tasks) {
		super(ps, scope, config, io, tasks);
	}

	@Override
	public void enginePhaseChanged(IloEnginePhase newPhase)
			throws IloJobListenerException {
		// The level and phase must be set before notifying, because notifyCompletionChanged builds
		// the task completion event from the current phase and level.
		updateProgress(newPhase);
		notifyCompletionChanged();
	}

	@Override
	public void progressUpdateHappened(OptimProgressUpdate update)
			throws IloJobListenerException {
		// A progress update changes neither level nor phase, so listeners get the values set by
		// the last phase change; for example, the level stays 50 throughout "optimizing".
		notifyCompletionChanged();
	}

	@Override
	void eventTaskStarted(RunningOptimTaskInteractor taskInteractor)
			throws IloJobListenerException {
		// The observer is attached before the base class tells job listeners about the state
		// change, so progress callbacks that follow reach this controller.
		if (taskInteractor != null) {
			taskInteractor.addOptimProgressObserver(this);
		}
		super.eventTaskStarted(taskInteractor);
	}

	/**
	 * A phase name outside the four known ones leaves the previous level unchanged but still
	 * becomes the phase; for example, "foo" after "optimizing" gives level 50 with phase "foo".
	 */
	private void updateProgress(IloEnginePhase newPhase) {
		if (newPhase.getName().equals("modeling")) {
			setCompletionLevel(COMPLETION_LEVEL_MODELING);
		} else if (newPhase.getName().equals("firstSolution")) {
			setCompletionLevel(COMPLETION_LEVEL_SEARCHING_FIRST_SOLUTION);
		} else if (newPhase.getName().equals("optimizing")) {
			setCompletionLevel(COMPLETION_LEVEL_OPTIMIZING);
		} else if (newPhase.getName().equals("publishing")) {
			setCompletionLevel(COMPLETION_LEVEL_PUBLISHING);
		}
		setCompletionPhase(newPhase.getName());
	}

	@Override
	public void dispose() {
		// A null interactor means the solve queue knows no running task for the scenario, so there
		// is no observer to detach.
		RunningOptimTaskInteractor taskInteractor = getTaskInteractor();
		if (taskInteractor != null) {
			taskInteractor.removeOptimProgressObserver(this);
		}
	}

	/**
	 * Tells if the current optimization has found a feasible solution.
	 **/
	public boolean hasFeasibleSolution() {
		RunningOptimTaskInteractor taskInteractor = getNonNullTaskInteractorOrThrowBadStateException();
		OptimProgressUpdate lastOptimProgressUpdate = taskInteractor
				.getLastOptimProgressUpdate();
		// Until the first progress update arrives, no solution is reported.
		if (lastOptimProgressUpdate == null)
			return false;
		return lastOptimProgressUpdate.hasSolution();
	}

	/**
	 * Accepts the current solution of the running optimization.
	 **/
	public void acceptCurrentSolution() {
		RunningOptimTaskInteractor taskInteractor = getNonNullTaskInteractorOrThrowBadStateException();
		taskInteractor.acceptCurrentSolution();
	}

	/**
	 * Return the current objective, or NaN if no progress update is known yet.
	 */
	public double getCurrentObjective() {
		RunningOptimTaskInteractor taskInteractor = getNonNullTaskInteractorOrThrowBadStateException();
		OptimProgressUpdate lastOptimProgressUpdate = taskInteractor
				.getLastOptimProgressUpdate();
		// Returns NaN rather than failing when the task is running but has reported no progress
		// yet.
		if (lastOptimProgressUpdate == null)
			return Double.NaN;
		return taskInteractor.getLastOptimProgressUpdate()
				.getNewCurrentObjective();
	}
}
