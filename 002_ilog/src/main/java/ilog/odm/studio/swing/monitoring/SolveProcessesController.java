/*
 * Drives the solve commands for the currently selected scenario: checking its input data,
 * submitting a solve, bringing a running solve's progress view to the front and cancelling a solve
 * that is still waiting. Each command is enabled from the selection, the deployment's optimization
 * capability, other users' exclusive locks, the solve queue's state and whether a submission is
 * already pending. A submission runs as a background task. It confirms removal of manual locks,
 * asks to save a modified scenario or to refresh a stale one, and runs a data check under a use
 * lock. It then hands a configured task to the processing service. Goal-bounds searches go through
 * the same save, refresh and check path, with a functor that builds a different job.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.dataproc.xml.datasources.IloDeploymentProfile;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.decision.IloPriority;
import ilog.odm.processingsvc.IloFindGoalBoundsInputOutput;
import ilog.odm.processingsvc.IloSolveInputOutput;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.impl.IloAbstractScenarioTaskInputOutput;
import ilog.odm.processingsvc.scenario.IloScenarioExecutionScope;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.scenario.IloOptimizationState;
import ilog.odm.scenario.SolveQueue;
import ilog.odm.scenario.template.IloDecisionServiceProfile;
import ilog.odm.studio.docview.ManualLocks;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.swing.synchro.IloSolveProcessesObserver;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskHelper;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;
import ilog.oplodm.mapping.IloOplUtils;
import ilog.oplodm.service.IloOplDecisionService;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

/*
 * The controller for solve processes related to a scenario.
 * A solve process involves a progress view and job cancellation
 * controls.
 *
 */
public abstract class SolveProcessesController extends TaskController {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Identifies the four commands; createCommands binds each one to a matching pair of public
	 * methods, can... and its action.
	 */
	public enum SolveProcessesControlCommandType implements CommandType {
		CHECK_DATA,
		SUBMIT_SOLVE,
		SHOW_OPTIM_PROGRESS,
		CANCEL_WAITING_SOLVE
	}

	/**
	 * Lets submitOptimization run the shared save, refresh and data-check steps, then plug in
	 * either a solve task or a goal-bounds job as the last step; anything it throws is shown as an
	 * error by submitOptimization.
	 */
	private interface SubmitTaskFunctor {
		void submitTask(IloScenario scenario) throws Exception;
	}

	/**
	 * Supplies the scenario the commands act on; when its current selection is null, all four
	 * can... methods return false.
	 */
	public static interface CurrentScenarioSelectionModel  {

		IloScenarioLink getCurrentSelection();

		void changeCurrentSelection(IloScenarioLink newSelection);

	}

	/**
	 * Built once by makeView and shared with the lifecycle manager; used for confirmation prompts,
	 * check-data progress views and command-state refreshes.
	 */
	private final SolveProcessesView _view;

	private final IloResourceProvider _resources;

	private final IloSolveProcessesObserver _solveProcessesObserver;

	private final ApplicationServices _applicationServices;

	/**
	 * Looked up by showSolveProcessProgressView to find the controller of a scenario's running
	 * optimization.
	 */
	private final OptimControllersLifecycleManager _optimControllersLifecycleManager;

	public SolveProcessesController(
			ApplicationServices applicationServices,
			ApplicationUiServices applicationUiServices, IloResourceProvider resources,
			IloSolveProcessesObserver solveProcessesObserver,
			IloSettingsManager settingsManager) {
		super(applicationUiServices, resources);
		// makeView is called from the superclass constructor's subclass, before any subclass field
		// initializers have run, so an override can rely only on its resources argument.
		SolveProcessesView view = makeView(resources);
		// The view must exist first, because the lifecycle manager takes it as a constructor
		// argument.
		OptimControllersLifecycleManager optimControllersLifecycleManager = new OptimControllersLifecycleManager(
				applicationServices, applicationUiServices, resources,
				settingsManager, solveProcessesObserver, view);
		_optimControllersLifecycleManager = optimControllersLifecycleManager;
		_view = view;
		_solveProcessesObserver = solveProcessesObserver;
		_resources = resources;
		_applicationServices = applicationServices;
	}

	/**
	 * Either source is enough: an enabled "optimserver" server in the deployment, or an
	 * optimization engine reported by IloOplUtils.
	 */
	public static boolean hasOptimCapability(IloDeploymentProfile deployment) {
		return deployment.isServerEnabled("optimserver")
				|| IloOplUtils.hasOptimizationEngine();
	}

	public boolean hasOptimCapability() {
		return hasOptimCapability(getDecisionService().getProfile()
				.getDeploymentProfile());
	}

	protected abstract SolveProcessesView makeView(
			IloResourceProvider resources);

	@Override
	protected void createCommands(IloResourceProvider resources) {
		new TaskControllerCommand(SolveProcessesControlCommandType.CHECK_DATA,
				resources, "Menu.CheckData", "Menu.CheckData.long",
				"Icons.checkData") {
			@Override
			public boolean canExecute() {
				return SolveProcessesController.this.canCheckScenarioInputData();
			}

			@Override
			public void execute() {
				SolveProcessesController.this.checkScenarioInputData();
			}
		};

		new TaskControllerCommand(SolveProcessesControlCommandType.SUBMIT_SOLVE,
				resources, "Menu.Solve", "Menu.Solve.long",
				"Icons.solve") {
			@Override
			public boolean canExecute() {
				return SolveProcessesController.this.canSubmitSolve();
			}

			@Override
			public void execute() {
				SolveProcessesController.this.submitSolve();
			}
		};

		new TaskControllerCommand(
				SolveProcessesControlCommandType.SHOW_OPTIM_PROGRESS, resources,
				"Menu.ShowOngoingOptimizationProgress",
				"Menu.ShowOngoingOptimizationProgress.long",
				"Icons.showOptimizationProgress") {
			@Override
			public boolean canExecute() {
				return SolveProcessesController.this.canShowSolveProcessProgressView();
			}

			@Override
			public void execute() {
				SolveProcessesController.this.showSolveProcessProgressView();
			}
		};

		new TaskControllerCommand(SolveProcessesControlCommandType.CANCEL_WAITING_SOLVE,
				resources, "Menu.CancelWaitingOptimization",
				"Menu.CancelWaitingOptimization.long",
				"Icons.cancelOptimization") {
			@Override
			public boolean canExecute() {
				return SolveProcessesController.this.canCancelWaitingSolveProcess();
			}

			@Override
			public void execute() {
				SolveProcessesController.this.cancelWaitingSolveProcess();
			}
		};

	}

	/**
	 * Checks run in order and stop at the first failure: selection, capability, another user's
	 * exclusive lock, a pending submission, then queue state. Only NOT_SUBMITTED with a default
	 * task configured gives true; for example, a scenario in WAITING_FOR_OPTIMIZATION gives false
	 * even when every earlier check passes.
	 */
	public boolean canSubmitSolve() {
		if (noSelectedScenario())
			return false;

		// Takes server-embedded solver enabling into account as well
		if (!hasOptimCapability(getDecisionService().getProfile()
				.getDeploymentProfile()))
			return false;

		if (isOwnedBySomeoneElse(getCurrentScenario()))
			return false;

		ilog.odm.datasvc.internal.IloScenario scenario = getCurrentScenario();
		// Entries stay from the queuing of a background submission task until it has run, so this
		// stops a second submit while the first is waiting or being prepared.
		if (_scenarioBeingSubmitted.contains(scenario))
			return false;

		IloOptimizationState state = getScenarioOptimState(scenario);
		if (state == IloOptimizationState.NOT_SUBMITTED) {

			IloScenarioProcessingService ps = (IloScenarioProcessingService) getDecisionService()
					.getProcessingService();
			// createAndSetupSolveJob builds its task from this same default task config, so a null
			// here disables submission up front.
			IloTaskConfig taskConfig = ps.getConfiguration().getDefaultTask();
			if (taskConfig == null)
				return false;

			return true;
		}
		return false;
	}

	public void submitSolve() {
		submitSolve(getCurrentScenario());
	}

	private IloOptimizationState getScenarioOptimState(IloScenario scenario) {
		return getSolveQueue().getOptimizationState(scenario);
	}

	private SolveQueue getSolveQueue() {
		return _applicationServices.getDecisionService().getSolveQueue();
	}

	/**
	 * Casts to the internal scenario type that the lock and save calls need; returns null when
	 * nothing is selected.
	 */
	private ilog.odm.datasvc.internal.IloScenario getCurrentScenario() {
		if (noSelectedScenario())
			return null;
		IloScenarioLink currentSelection = getScenarioSelectionModel()
				.getCurrentSelection();
		return (ilog.odm.datasvc.internal.IloScenario) currentSelection
				.getScenario();
	}

	private boolean noSelectedScenario() {
		return getScenarioSelectionModel().getCurrentSelection() == null;
	}

	private boolean isOwnedBySomeoneElse(
			ilog.odm.datasvc.internal.IloScenario scenario) {
		// Only an exclusive lock held by a different user blocks submission; the current user's
		// own locks do not.
		return IloLockableHelper.isScenarioExclusivelyLockedByAnotherUser(
				scenario, getCurrentUser());
	}

	private IloUser getCurrentUser() {
		// The session's initial user is the identity compared against lock holders and manual-lock
		// owners.
		return _applicationServices
				.getDecisionService().getDataService().getCurrentSession()
				.getInitialUser();
	}

	/**
	 * Read on the calling thread in canSubmitSolve, filled there in submitSolve and emptied from
	 * background tasks; a copy-on-write set needs no external locking for that.
	 */
	CopyOnWriteArraySet<IloScenario> _scenarioBeingSubmitted = new CopyOnWriteArraySet<IloScenario>();
	// This action starts a background task that will submit the solve job
	// for the given scenario.
	//
	// This method returns false when submitSolve cannot be performed
	// or is cancelled by the user.
	//
	public boolean submitSolve(
			final ilog.odm.datasvc.internal.IloScenario scenario) {
		// Enablement is checked against the current selection, not the scenario argument.
		if (!canSubmitSolve())
			return false;
		// Runs on the calling thread before anything is queued, so declining returns false without
		// starting a task.
		if (!promptConfirmationOfManualLocksRemoval(scenario))
			return false;

		// Marked before queuing so a second submit is refused until the task has run; the task's
		// finally clears it even when doSubmitSolve throws.
		_scenarioBeingSubmitted.add(scenario);
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			public void run(IloProgressMonitor progressMonitor) {
				try {
					// Its boolean result is dropped; a cancelled prompt or a failed check shows
					// only through the dialogs that submitOptimization and the check raise.
					SolveProcessesController.this.doSubmitSolve(scenario);
				} finally {
					_scenarioBeingSubmitted.remove(scenario);
				}
			}
		});
		// True means the submission task was queued, not that the solve job reached the processing
		// service.
		return true;
	}

	private boolean promptConfirmationOfManualLocksRemoval(IloScenario scenario) {
		// With no manual locks held by the user this returns true without prompting; otherwise the
		// locks are removed only after the user agrees, and a refusal leaves them in place.
		if (ManualLocks.hasManualLocks(scenario, getCurrentUser())) {
			if (!getView().promptConfirmationOfManualLocksRemoval(
					scenario.getName()))
				return false;
			ManualLocks.removeManualLocks(scenario, getCurrentUser());
		}
		return true;
	}

	private boolean doSubmitSolve(
			final ilog.odm.datasvc.internal.IloScenario scenario) {
		// The profile is read when the task runs, so the timeout and solving mode are those in
		// effect at submission time, not at command time.
		SubmitTaskFunctor solveFunctor = new SubmitTaskFunctor() {
			@Override
			public void submitTask(IloScenario scenario) throws Exception {
				IloDecisionServiceProfile profile = getDecisionService()
						.getProfile();
				int timeLimit = profile.getDefaultTimeout();
				// A solving mode of 0 allows relaxations; any other mode value turns them off.
				boolean enableRelaxation = (profile.getSolvingMode() == 0);

				IloTaskController task = createAndSetupSolveJob(
						scenario, timeLimit, enableRelaxation);
				_applicationServices.getDecisionService()
						.getProcessingService().submitTask(task);
			}
		};
		return submitOptimization(scenario, solveFunctor);
	}

	/**
	 * Prompts come first, then the data check, then the functor; a declined prompt or an invalid
	 * check returns false before anything is submitted, and any exception, including one from the
	 * functor, is shown as an error and gives false.
	 */
	private boolean submitOptimization(
			final ilog.odm.datasvc.internal.IloScenario scenario,
			SubmitTaskFunctor functor) {
		try {
			if (scenario.isModified()) { // Scenario is dirty
				// Agreeing does not save here; doCheckScenarioInputData saves the still-modified
				// scenario after the check passes.
				if (!getView().promptScenarioSaveConfirmation(
						scenario.getName())) // Ask user
					return false; // Cancel submission
			} else if (isScenarioNotInSync(scenario)) {
				if (!getView()
						.promptConfirmationForScenarioUpdateFromRepository()) // Ask
					return false; // Cancel submission
				// This branch runs only when isModified is false, so the refresh from the
				// repository does not replace unsaved edits.
				scenario.updateFromRepository(); // Update scenario
				scenario.acknowledgeUpdates();
			}

			// saveIfNeeded is true, so a valid but modified scenario is saved before the functor
			// submits it.
			if (!doCheckScenarioInputData(scenario, true))
				return false;

			functor.submitTask(scenario);
			// The queue state has changed, so enablement of the solve commands is shown again.
			getView().refreshCommandStatesDisplay();
		} catch (Exception ex) {
			getApplicationUiServices().showError(ex.getLocalizedMessage(), ex);
			return false;
		}

		return true;
	}

	// Returns true if neither the scenario nor its data are in sync
	// with the repository.
	//
	private boolean isScenarioNotInSync(
			ilog.odm.datasvc.internal.IloScenario scenario) {
		// Both checks must fail; for example, checkInSync false with areDataInSync true gives
		// false, and no refresh prompt appears.
		return !scenario.checkInSync() && !scenario.areDataInSync();
	}

	private IloOplDecisionService getDecisionService() {
		return _applicationServices.getDecisionService();
	}

	/**
	 * Requires the solve queue to record this user as owner and a state of ONGOING_OPTIMIZATION or
	 * WAITING_FOR_OPTIMIZATION; a NOT_SUBMITTED scenario gives false.
	 */
	public boolean canShowSolveProcessProgressView() {
		if (noSelectedScenario())
			return false;

		IloScenario scenario = getCurrentScenario();
		if (!isOwnedForOptimizationByMe(scenario))
			return false;

		IloOptimizationState state = getScenarioOptimState(scenario);
		return state == IloOptimizationState.ONGOING_OPTIMIZATION
				|| state == IloOptimizationState.WAITING_FOR_OPTIMIZATION;
	}

	public boolean isOwnedForOptimizationByMe(IloScenario scenario) {
		return getDecisionService().getSolveQueue().isOwnedForOptimizationByMe(
				scenario);
	}

	public void showSolveProcessProgressView() {
		// Catches Throwable, so any failure in the lookup, including one from reading the
		// selection, ends in an error dialog instead of propagating; a null controller just
		// returns.
		try {
			IloOptimizationTaskController controller = _optimControllersLifecycleManager
					.getOptimizationTaskController(getScenarioSelectionModel()
							.getCurrentSelection().getScenario());
			if (controller == null)
				return;
			controller.bringProgressViewToFront();
		} catch (Throwable e) {
			getApplicationUiServices().showError(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Only a WAITING_FOR_OPTIMIZATION scenario owned by this user can be cancelled; a running
	 * optimization cannot be cancelled here.
	 */
	public boolean canCancelWaitingSolveProcess() {
		if (noSelectedScenario())
			return false;

		IloScenario scenario = getCurrentScenario();
		if (!isOwnedForOptimizationByMe(scenario))
			return false;

		IloOptimizationState state = getScenarioOptimState(scenario);
		return state == IloOptimizationState.WAITING_FOR_OPTIMIZATION;
	}

	public boolean cancelWaitingSolveProcess(final IloScenario scenario) {
		// Returns whatever the solve queue reports for the cancellation.
		return getSolveQueue().cancelWaitingTask(scenario);
	}

	public void cancelWaitingSolveProcess() {
		cancelWaitingSolveProcess(getCurrentScenario());
	}

	public boolean canCheckScenarioInputData() {
		// Checking is allowed in exactly the cases where submitting is allowed.
		return canSubmitSolve();
	}

	public void checkScenarioInputData() {
		// The scenario is read from the selection when the task runs, not when the command fires;
		// the check result is discarded and an IloDataException is shown as an error.
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			public void run(IloProgressMonitor progressMonitor) {
				try {
					SolveProcessesController.this
							.doCheckScenarioInputData(getCurrentScenario());
				} catch (IloDataException e) {
					getApplicationUiServices().showError(
							e.getLocalizedMessage(), e);
				}
			}
		});
	}

	private boolean doCheckScenarioInputData(
			ilog.odm.datasvc.internal.IloScenario scenario)
			throws IloDataException {
		return doCheckScenarioInputData(scenario, false);
	}

	private boolean doCheckScenarioInputData(
			ilog.odm.datasvc.internal.IloScenario scenario, boolean saveIfNeeded)
			throws IloDataException {
		// Without the use lock no check runs and the result is false; the finally below releases
		// the lock even when the check throws.
		IloLock lock = obtainCheckLockOrDisplayError(scenario);
		if (lock == null)
			return false;

		try {
			// Starts false, so a check that throws before setting it, or never runs, counts as
			// invalid.
			final AtomicBoolean isDataValid = new AtomicBoolean(false);
			CheckDataOperation checkDataOperation = makeCheckDataOperationThatSetsBooleanWithItsResult(
					scenario, isDataValid);

			final IloSolveProcessesObserver solveProcessesObserver = getSolveProcessesObserver();
			final IloResourceProvider resourceProvider = getResourceProvider();
			// Anonymous subclass whose only override takes its progress view from _view, so the
			// view subclass decides how check progress is shown.
			IloCheckDataController controller = new IloCheckDataController(
					checkDataOperation, getApplicationUiServices(),
					solveProcessesObserver, resourceProvider) {
				@Override
				protected CheckDataProgressView createView(
						IloResourceProvider resources) {
					return _view.makeCheckDataProgressView(this);
				}
			};
			controller.runOperation();

			// The result comes from the flag the operation sets, not from runOperation, so an
			// aborted check reads as invalid even if the data passed.
			boolean isValid = isDataValid.get();
			// Saves only when the caller asked for it and the check passed; the return value of
			// save is ignored.
			if (saveIfNeeded && isValid) {
				if (scenario.isModified()) {
					scenario.save(); // Ignore response
				}
			}
			return isValid;
		} finally {
			removeLockIfNotNull(scenario, lock);
		}
	}

	private void removeLockIfNotNull(IloScenario scenario, IloLock lock) {
		if (lock != null)
			scenario.removeLock(lock);
	}

	private CheckDataOperation makeCheckDataOperationThatSetsBooleanWithItsResult(
			final IloScenario scenario, final AtomicBoolean isCompletedSuccesfully) {
		CheckDataOperation checkDataOperation = new CheckDataOperation() {
			private final AtomicBoolean _wasAborted = new AtomicBoolean(false);

			private IloTask _ckeckDataTask;

			@Override
			public boolean checkData() throws IloDataException {
				// The running task is kept so abort can request its cancellation; an abort before
				// this point only sets the flag.
				_ckeckDataTask = IloTaskServiceImpl.getInstance().getCurrentTask();
				IloDataService dataService = getDecisionService()
						.getDataService();
				boolean dataOk = dataService.checkData(scenario);
				// Example: dataOk true but already aborted stores false, while checkData still
				// returns true.
				isCompletedSuccesfully.set(dataOk && !_wasAborted.get());
				return dataOk;
			}

			public IloScenario getScenario() {
				return scenario;
			}

			@Override
			public void abort() {
				// The flag is set before the cancel request, so a check finishing at the same
				// moment still records itself as aborted.
				_wasAborted.set(true);
				if (_ckeckDataTask != null)
					IloTaskHelper.setCancelRequested(_ckeckDataTask, true);
			}

			@Override
			public boolean wasAborted() {
				return _wasAborted.get();
			}

			@Override
			public boolean repair(boolean askUser) {
				// Repair is handed to the application services with the askUser flag passed
				// through.
				return _applicationServices.updateCurrentScenarioForCheck(askUser);
			}
		};

		return checkDataOperation;
	}

	private IloSolveProcessesObserver getSolveProcessesObserver() {
		return _solveProcessesObserver;
	}

	private IloLock obtainCheckLockOrDisplayError(
			ilog.odm.datasvc.internal.IloScenario scenario) {
		// Retrying calls this method again, which refreshes the locks and searches anew; it ends
		// when no other user's check lock remains or the user cancels.
		ilog.odm.datasvc.internal.IloLock firstFound = findFirstCheckLockFromOther(
				scenario, getCurrentUser());

		if (firstFound == null) {
			try {
				// Lock type 1 with description code 1001 marks a data check
				return scenario.addLock(IloLockable.USE_LOCK, 1001);
			} catch (IloDataException e) {
				// A failure to add the lock is logged as a warning and gives null, which the
				// caller treats as "do not check".
				IloLogger.getDesktopStudioLogger().log(Level.WARNING,
						e.getLocalizedMessage(), e);
				return null;
			}
		}

		// The dialog names the user who first took the blocking lock.
		IloResourceProvider resources = getResourceProvider();
		String name = firstFound.getInitialLocker().getName();
		String message;
		if (firstFound.getDescriptionCode() == 1001) {
			message = resources.getFormattedString(
					"ErrorDialog.message.scenarioCheckedByOtherUser",
					new Object[] { name });
		} else {
			message = resources.getFormattedString(
					"ErrorDialog.message.scenarioOwnedByOtherUser",
					new Object[] { name });
		}
		String title = resources.getFormattedString(
				"ErrorDialog.message.title", null);
		String okText = resources.getFormattedString(
				"ErrorDialog.message.retry", null);
		String cancelText = resources.getFormattedString(
				"ErrorDialog.message.cancel", null);

		// The ok choice means retry; the cancel choice gives null.
		if (getApplicationUiServices()
				.askQuestion(message, title, okText, cancelText))
			return obtainCheckLockOrDisplayError(scenario);
		else
			return null;
	}

	// Returns the first check lock held by another user, or null if none.
	private ilog.odm.datasvc.internal.IloLock findFirstCheckLockFromOther(
			IloScenario scenario, IloUser user) {
		// Refreshing first lets the scan see locks taken since the last refresh.
		scenario.refreshLocks();
		for (IloLock scenarioLock : scenario.getLocks()) {
			ilog.odm.datasvc.internal.IloLock lock = (ilog.odm.datasvc.internal.IloLock) scenarioLock;
			// All three must hold, so locks held by this user and other kinds of lock never block
			// a check.
			if ((lock.getLockType() == IloLockable.USE_LOCK)
					&& (lock.getDescriptionCode() == 1001)
					&& !lock.getInitialLocker().equals(user))
				return lock;
		}
		return null;
	}

	private IloResourceProvider getResourceProvider() {
		return _resources;
	}

	public SolveProcessesView getView() {
		return _view;
	}

	void changeScenarioSelection(IloScenarioLink newScenarioLink) {
		getScenarioSelectionModel().changeCurrentSelection(newScenarioLink);
	}

	private CurrentScenarioSelectionModel getScenarioSelectionModel() {
		return _applicationServices.getCurrentScenarioSelectionModel();
	}

	boolean isCurrentScenario(IloScenario scenario) {
		if (noSelectedScenario())
			return false;
		// Compared with equals against the selected link's scenario; false when nothing is
		// selected.
		return getScenarioSelectionModel().getCurrentSelection().getScenario()
				.equals(scenario);
	}

	public IloOptimizationState getOptimizationState(IloScenario scenario) {
		return getSolveQueue().getOptimizationState(scenario);
	}

	private SubmitTaskFunctor makeGoalBoundsSubmissionFunctor(
			final String goalName, final String ignoredPrority,
			final int timeLimit) {
		return new SubmitTaskFunctor() {
			@Override
			public void submitTask(IloScenario scenario) throws Exception {
				// Builds a find-goal-bounds job for the named goal, turns the priority name into a
				// Predefined priority and then into its public form, and submits it as a job
				// rather than a task.
				IloFindGoalBoundsInputOutput fgbIO = _applicationServices
						.getDecisionService().getProcessingService()
						.createFindGoalBoundsInputOutput(scenario, goalName);
				IloPriority.Predefined decisionPrio = IloPriority.Predefined
						.get(ignoredPrority);
				fgbIO.setGoalBoundIgnorePriority(IloAbstractScenarioTaskInputOutput
						.getPublicPriority(decisionPrio));

				_applicationServices.getDecisionService().getProcessingService()
						.submitJob(fgbIO);
			}
		};
	}

	/**
	 * Confirms manual-lock removal on the calling thread, then runs the shared submitOptimization
	 * path in a task with the goal-bounds functor; it does not consult canSubmitSolve or
	 * _scenarioBeingSubmitted.
	 */
	public void submitGoalBoundsSearch(
			final ilog.odm.datasvc.internal.IloScenario scenario,
			final String goalName, final String ignoredPrority,
			final int timeLimit, final IloSelectionDescription selection) {
		if (!promptConfirmationOfManualLocksRemoval(scenario))
			return;

		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			public void run(IloProgressMonitor progressMonitor) {
				SubmitTaskFunctor goalBoundsFunctor = makeGoalBoundsSubmissionFunctor(
						goalName, ignoredPrority, timeLimit);
				submitOptimization(scenario, goalBoundsFunctor);
			}
		});
	}

	/*
	 * Adds to the application closing sequence a visual signal that the solve
	 * queue will wait for its pending tasks before shutting down.
	 */
	public void addSolveQueueShutdownVisualConfirmationToApplicationClosingSequence() {
		_view.addSolveQueueShutdownVisualConfirmationToApplicationClosingSequence();
	}

	int getCountOfTasksToCompleteBeforeShutdown() {
		// Taken from the solve queue, which holds the pending work the shutdown waits for.
		return getSolveQueue().getCountOfTasksToCompleteBeforeShutdown();
	}

	private IloTaskController createAndSetupSolveJob(IloScenario scenario,
			int timeLimit, boolean enableRelaxation) {
		IloScenarioProcessingService ps = (IloScenarioProcessingService) _applicationServices
				.getDecisionService().getProcessingService();
		// The scope ties the new task to this scenario; the task is built from the processing
		// service's default task config.
		IloScenarioExecutionScope scope = ps.newScope(scenario);
		IloTaskConfig taskConfig = ps.getConfiguration().getDefaultTask();
		IloTaskController task = ps.newTask(taskConfig, scope);
		IloTaskInputOutput io = task.getInputOutput();
		// Time limit and relaxation are applied only when the task's input/output is an
		// IloSolveInputOutput; otherwise the task is returned as configured.
		if (io instanceof IloSolveInputOutput) {
			((IloSolveInputOutput) io).setTimeLimit(timeLimit);
			((IloSolveInputOutput) io).setAllowRelaxations(enableRelaxation);
		}
		return task;
	}

}
