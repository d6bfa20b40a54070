/*
 * Keeps at most one task controller per scenario execution scope, builds controllers reflectively
 * from task configurations, and hands their input/output to a solve queue. initialize must run
 * before the other calls, because it loads the configuration that most methods read, adds extra
 * tables to task configurations and registers an observer on the queue. That observer turns queue
 * events into listener notifications; on completion or cancellation it also releases the
 * scenario's workspace listener and disposes the job. submitTask records a controller in _jobs and
 * registers a workspace listener before queuing it. getSubmittedTasks and getCurrentJobController
 * rebuild a controller from the queue's state when the map has none. The _jobs map and the
 * workspace-listener map are shared between callers and queue callbacks.
 */
package ilog.odm.processingsvc.impl;

import ilog.concert.IloException;
import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.dpc.IloOdmeOplTaskConfig;
import ilog.odm.config.dpc.IloRelationalTaskConfig;
import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.dataproc.xml.IloODMConfigElements;
import ilog.odm.datasvc.IloRepositoryChangeEvent;
import ilog.odm.datasvc.IloRepositoryChangeListener;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloWorkspace;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloFindGoalBoundsInputOutput;
import ilog.odm.processingsvc.IloInProgressException;
import ilog.odm.processingsvc.IloJobController;
import ilog.odm.processingsvc.IloJobInputOutput;
import ilog.odm.processingsvc.IloJobListener;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloProcessingServiceListener;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odm.processingsvc.IloRuntimeProcessingException;
import ilog.odm.processingsvc.IloSolveInputOutput;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.action.IloDefineJobInputOutputs;
import ilog.odm.processingsvc.action.IloPrepareJobSubmission;
import ilog.odm.processingsvc.scenario.IloScenarioExecutionScope;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloOptimizationState;
import ilog.odm.scenario.SolveQueue;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.scenario.template.IloUninitializedDecisionProcessConfigurationException;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloApplicationContextImpl;
import ilog.odm.service.internal.IloHookService;
import ilog.odm.service.internal.IloServiceImpl;
import ilog.odm.service.solvequeue.OptimTaskInfo;
import ilog.odm.service.solvequeue.OptimizationLocks;
import ilog.odm.service.solvequeue.OptimizationTaskType;
import ilog.odm.service.solvequeue.QueueContentChangeEvent;
import ilog.odm.service.solvequeue.RunningOptimTaskInteractor;
import ilog.odm.service.solvequeue.SolveQueueObserver;
import ilog.odm.service.solvequeue.optimserver.RemoteSolveQueue;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloLogger;
import ilog.oplodm.mapping.IloMappingDefinitionsList;
import ilog.oplodm.util.IloReportHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.emf.common.util.EList;

/**
 * Implementation of the processing service: job management and task
 * execution through the solve queue.
 */
public class IloProcessingServiceImpl extends IloServiceImpl implements
		IloScenarioProcessingService {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static final Logger LOG = IloLogger.getProcessingServiceLogger();

	/**
	 * Set by the constructor and cleared by dispose, so it is null after dispose.
	 */
	private SolveQueue _solveQueue;
	
	private final IloODMConfigElements _odmCfgElts;
	
	/**
	 * Receives errors from reading the mapping file in postProcessConfig and is passed to the
	 * mapping definitions it builds.
	 */
	IloReportHandler _reportHandler;

	/**
	 * Concurrent map so the queue observer can read it without the service lock. Every lookup uses
	 * a new object from newScope, so a hit depends on scope equality rather than identity.
	 */
	private final Map<IloScenarioExecutionScope, IloAbstractScenarioTaskController> _jobs = new ConcurrentHashMap<IloScenarioExecutionScope, IloAbstractScenarioTaskController>();
	
	/**
	 * Groups the scenarios whose jobs need a workspace to stay in sync with the single listener
	 * registered on that workspace.
	 */
	private static class ScenariosAndListener {
		Set<IloScenario> scenarios;
		IloRepositoryChangeListener workspaceListener;
	}
	
	/**
	 * A plain HashMap; every access in this class synchronizes on the map itself.
	 */
	private final Map<IloWorkspace, ScenariosAndListener> _workspaceWithListeners =
		new HashMap<IloWorkspace, ScenariosAndListener>();
	
	private final IloDataService _dataService;
	
	/**
	 * Null until initialize has loaded it; most methods read it through getConfiguration.
	 */
	protected IloDecisionProcessConfiguration _config;
	
	/**
	 * Copy-on-write, so the notify loops iterate a snapshot even while listeners are added or
	 * removed.
	 */
	protected CopyOnWriteArrayList<IloProcessingServiceListener> _listeners = new CopyOnWriteArrayList<IloProcessingServiceListener>();

    /**
     * Captured once and used by newTask and submitTask, so that controller and input/output
     * classes named in configurations can be loaded.
     */
    private final ClassLoader _extensionClassLoader;

	public IloProcessingServiceImpl(SolveQueue solveQueue,
			IloApplicationContext applicationContext, 
			IloODMConfigElements odmCfgElts,
			IloReportHandler reportHandler) {
		super(applicationContext);
        _extensionClassLoader = IloClassUtils.getExtensionClassLoader();
		_odmCfgElts = odmCfgElts;
		_reportHandler = reportHandler;
		_solveQueue = solveQueue;
		// Gives the queue a back-reference to this service before any job is submitted.
		_solveQueue.setProcessingService(this);
		_dataService = getApplicationContext().getService(IloDataService.class);
	}
	
	/**
	 * Returns null once dispose has run.
	 */
	public SolveQueue getSolveQueue() {
		return _solveQueue;
	}
	
	public IloReportHandler getReportHandler() {
		return _reportHandler;
	}

	/**
	 * Creates a new <code>IloSolveInputOutput</code> for the solve task of the
	 * decision process, using the given scenario as execution scope. The
	 * returned input/output can be passed to
	 * <code>IloProcessingService.submitJob</code>.
	 * @param scenario
	 *            The scenario
	 * @see IloProcessingService#submitJob(IloJobInputOutput)
	 * 
	 */
	public IloSolveInputOutput createSolveInputOutput(IloScenario scenario) {
		// Reads _config, so initialize must already have run.
		if (!getConfiguration().isSimpleOdmeOplConfiguration()) {
			throw new IllegalStateException(
					"Not a simple OPL decision process configuration");
		}
		IloScenarioExecutionScope scope = newScope(scenario);
		IloTaskController controller = newTask(getConfiguration()
				.getSolveTask(), scope);
		// The cast relies on the solve task's configured input/output class implementing
		// IloSolveInputOutput.
		return (IloSolveInputOutput) controller.getInputOutput();
	}

	public IloFindGoalBoundsInputOutput createFindGoalBoundsInputOutput(
			IloScenario scenario, String goalName) {
		if (!getConfiguration().isSimpleOdmeOplConfiguration()) {
			throw new IllegalStateException(
					"Not a simple OPL decision process configuration");
		}
		IloScenarioExecutionScope scope = newScope(scenario);
		IloTaskController controller = newTask(getConfiguration()
				.getFindGoalBoundsTask(), scope);
		IloFindGoalBoundsInputOutput io = (IloFindGoalBoundsInputOutput) controller
				.getInputOutput();
		// The goal name is stored on the input/output, so it travels with the job when it is
		// submitted.
		io.setGoalId(goalName);
		return io;
	}

	/**
	 * Submits a job specifying the job input/output and the listeners that
	 * will be added initially. Listeners already registered on the job's
	 * controller are removed before the given ones are added.
	 * 
	 * @throws IloInProgressException
	 *             if a job is already in progress for the same scope.
	 */
	public synchronized IloJobController submitJob(
			IloJobInputOutput jobIO,
			Collection<IloJobListener> initialListeners)
			throws IloInProgressException {
		// The cast requires an input/output built by newTask; its own controller is the one
		// submitted and returned.
		IloTaskController job = ((IloTaskInputOutput) jobIO)
				.getTaskController();
		// drop any listener already registered on the job
		job.removeAllJobListeners();
		// A null collection adds no listeners; the one-argument submitJob passes null.
		if (initialListeners != null) {
			for (IloJobListener l : initialListeners) {
				job.addJobListener(l);
			}
		}
		// Both this method and submitTask lock this service; the lock is reentrant, so the nested
		// call does not block.
		submitTask(job);
		return job;
	}

	/**
	 * Uses only the first scenario link's workspace. Adding the scenario to a set makes repeated
	 * calls for the same scenario harmless.
	 */
	private void ensureThereIsAListenerOnScenarioWorkspace(final IloScenario scenario) {
		IloDataService ds = getApplicationContext().getService(IloDataService.class);
		Collection<IloScenarioLink> links = ds.findCorrespondingScenarioLinks(scenario, null, true);
		// Throws before the map is touched, so a scenario without a workspace leaves no partial
		// entry.
		if (links.size() == 0) {
			throw new RuntimeException("This scenario is not part of any workspace. Internal error?");
		}
		final IloWorkspace workspace = (IloWorkspace) links.iterator().next().getWorkspace();
		synchronized (_workspaceWithListeners) {
			ScenariosAndListener workspaceScenarios = _workspaceWithListeners.get(workspace);
			if (workspaceScenarios == null) {
				workspaceScenarios = new ScenariosAndListener();
				workspaceScenarios.scenarios = new HashSet<IloScenario>();
				workspaceScenarios.scenarios.add(scenario);
				// Created once per workspace and shared by all of its scenarios; when the
				// workspace is out of sync it logs, refreshes the workspace and refreshes its
				// locks.
				workspaceScenarios.workspaceListener = new IloRepositoryChangeListener() {
					@Override
					public void notifyNoMoreInSync(IloRepositoryChangeEvent evt) {
						IloProcessingServiceMessageCodes.CIVOO0001I_workspace_not_in_sync.log(workspace.getName());
						workspace.refresh();
						workspace.refreshLocks();
					}
				};
				_workspaceWithListeners.put(workspace, workspaceScenarios);
				// Registered inside the synchronized block, so a concurrent removal never sees a
				// map entry whose listener is not yet attached.
				workspace.addRepositoryChangeListener(workspaceScenarios.workspaceListener);
			}
			else {
				workspaceScenarios.scenarios.add(scenario);
			}
		}
	}

	/**
	 * Removes the scenario from every workspace set. A workspace whose set becomes empty loses its
	 * listener and its map entry.
	 */
	private void removeUnneededListenerOnScenarioWorkspace(final IloScenario scenario) {
		synchronized (_workspaceWithListeners) {
			Collection<Map.Entry<IloWorkspace, ScenariosAndListener>> workspacesToRemove =
				new Vector<Map.Entry<IloWorkspace,ScenariosAndListener>>();
			for (Map.Entry<IloWorkspace, ScenariosAndListener> entry : _workspaceWithListeners.entrySet()) {
				Set<IloScenario> scenarios = entry.getValue().scenarios;
				if (scenarios.contains(scenario)) {
					scenarios.remove(scenario);
					if (scenarios.isEmpty())
						workspacesToRemove.add(entry);
				}
			}
			for (Map.Entry<IloWorkspace, ScenariosAndListener> e : workspacesToRemove) {
				e.getKey().removeRepositoryChangeListener(e.getValue().workspaceListener);
				_workspaceWithListeners.remove(e.getKey());
			}
		}
	}

	public IloJobController submitJob(IloJobInputOutput jobIO)
			throws IloInProgressException {
		return submitJob(jobIO, null);
	}

	/**
	 * Returns the controller managing the executions for the specified
	 * scenario.
	 */
	synchronized public IloJobController getCurrentJobController(
			IloScenario scenario) {
		if (!getConfiguration().isSimpleOdmeOplConfiguration()) {
			throw new IllegalStateException(
					"Not a simple OPL decision process configuration");
		}
		IloScenarioExecutionScope scope = newScope(scenario);
		// A cached controller is returned as is, without consulting the queue.
		IloAbstractScenarioTaskController jobCtrl = _jobs.get(scope);
		if (jobCtrl == null) {
			// A NOT_SUBMITTED scenario has nothing to rebuild, so the method logs and returns
			// null.
			if (_solveQueue.getOptimizationState(scenario) != IloOptimizationState.NOT_SUBMITTED) {
				OptimizationTaskType taskType = _solveQueue.getOptimizationTaskType(scenario);
				// Only SOLVE and SEARCH_GOAL_BOUNDS are rebuilt here. Any other type leaves
				// jobCtrl null, so nothing is registered and null is returned; unlike
				// getSubmittedTasks, there is no lookup by task name.
				if (taskType.equals(OptimizationTaskType.SOLVE)) {
					jobCtrl = (IloAbstractScenarioTaskController) newTask(getConfiguration().getSolveTask(), scope);
				}
				else if (taskType.equals(OptimizationTaskType.SEARCH_GOAL_BOUNDS)) {
					jobCtrl = (IloAbstractScenarioTaskController) newTask(getConfiguration().getFindGoalBoundsTask(), scope);
				}
				if (jobCtrl != null) {
					try {
						// If the task is already running on the queue, its start event is replayed
						// so the rebuilt controller catches up.
						notifyListenersIfTaskIsAlreadyStarted(jobCtrl);
					}
					catch (IloJobListenerException e) {
						// The listener's own runtime exception reaches the caller, but the finally
						// block still records the controller first.
						throw e.getRuntimeExceptionThrownByListener();
					}
					finally {
						// register the job even if a listener failed
						_jobs.put(scope, jobCtrl);
						ensureThereIsAListenerOnScenarioWorkspace(scenario);
					}
				}
			}
			else {
				LOG.fine("Trying to get job for scenario '" + scenario + 
						"', but the job is not in processing queue (probably initial submission)");
			}
		}
		return jobCtrl;
	}
	
	private void notifyListenersIfTaskIsAlreadyStarted(
			IloAbstractScenarioTaskController jobCtrl) throws IloJobListenerException {
		// A null interactor means the task is not running yet, so there is no start event to
		// replay.
		RunningOptimTaskInteractor taskInteractor = jobCtrl.getTaskInteractor();
		if (taskInteractor != null) {
			jobCtrl.eventTaskStarted(taskInteractor);
		}
	}

	/**
	 * Notifies the listeners of the shutdown, disposes all known jobs and
	 * stops the solve queue.
	 */
	public void dispose() {
		// Listeners are told first, while the jobs and the queue still exist.
		notifyShutingdown();
		for (IloAbstractScenarioTaskController job : _jobs.values()) {
			// Each job's scenario is released from the workspace listener sets before the job
			// itself is disposed.
			removeUnneededListenerOnScenarioWorkspace(job.getExecutionScope().getScenario());
			job.dispose();
		}
		_jobs.clear();
		// The null check makes a second dispose skip the queue shutdown.
		if (_solveQueue != null) {
			_solveQueue.shutdownNow();
			_solveQueue = null;
		}
		((IloApplicationContextImpl) getApplicationContext())
				.unregisterService(this);
	}

	/**
	 * Order matters: postProcessConfig reads getConfiguration, so _config is set first, and the
	 * observer is added last. A configuration that is not initialized surfaces as a
	 * RuntimeException.
	 */
	public void initialize() throws Exception {
		// Cleared first, so a failed load leaves null rather than an earlier configuration.
		_config = null;
		try {
			_config = _odmCfgElts.getDecisionProcessConfiguration();
		} catch (IloUninitializedDecisionProcessConfigurationException e) {
			throw new RuntimeException(e);
		}
		postProcessConfig(_odmCfgElts, _reportHandler, getApplicationContext());
		_solveQueue.addObserver(new SolveQueueObserver() {

			@Override
			public void queueContentChanged(QueueContentChangeEvent event)
					throws IloJobListenerException {
				IloScenarioExecutionScope scope = newScope(event.getTaskInfo().getScenario());
				// get job from the short list of running/completed jobs
				IloAbstractScenarioTaskController job = _jobs.get(scope);
				// Events for scopes without a controller are dropped. getSubmittedTasks or
				// getCurrentJobController may register a controller later.
				if (job != null) {
					switch (event.getType()) {
					// Order for each event: service listeners, then the job's state-change event,
					// then the job's specific event.
					case TASK_ADDED:
						IloProcessingServiceMessageCodes.CIVOO0021I_task_submitted.log(job.getConfig().getName());
						notifyJobSubmitted(job);
						// Now generate the event for the job itself.
						job.notifyStateChanged();
						job.notifyTaskSubmitted();
						break;
					// The terminal cases release the workspace listener, notify the job and
					// dispose it. No case removes the job from _jobs; a later submitTask for the
					// same scope replaces it.
					case TASK_COMPLETED:
						IloProcessingServiceMessageCodes.CIVOO0022I_task_completed.log(job.getConfig().getName());
						notifyJobCompleted(job);
						// Now generate the event for the job itself.
						removeUnneededListenerOnScenarioWorkspace(job.getExecutionScope().getScenario());
						job.notifyStateChanged();
						job.notifyTaskCompleted();
						job.dispose();
						break;
					case TASK_CANCELLED:
						IloProcessingServiceMessageCodes.CIVOO0023I_task_canceled.log(job.getConfig().getName());
						notifyJobCancelled(job);
						// Now generate the event for the job itself.
						removeUnneededListenerOnScenarioWorkspace(job.getExecutionScope().getScenario());
						job.notifyStateChanged();
						job.notifyTaskCancelled();
						job.dispose();
						break;
					case TASK_CANCELLED_BY_OTHER_USER:
						IloProcessingServiceMessageCodes.CIVOO0024I_task_canceled_by_other_user.log(job.getConfig().getName());
						notifyJobCanvelledByOtherUser(job);
						// Now generate the event for the job itself.
						removeUnneededListenerOnScenarioWorkspace(job.getExecutionScope().getScenario());
						job.notifyStateChanged();
						job.notifyTaskCancelledbyOtherUser();
						job.dispose();
						break;
					// Other event types are only logged at fine level.
					default:
						LOG.fine("Unknown event type:" + event.getType());
					}
				}
			}

			@Override
			public void startingNewOptimTask(OptimTaskInfo info,
					RunningOptimTaskInteractor interactor)
					throws IloJobListenerException {
				IloScenarioExecutionScope scope = newScope(info.getScenario());
				IloAbstractScenarioTaskController job = _jobs.get(scope);
				if (job != null) {
					IloProcessingServiceMessageCodes.CIVOO0025I_task_started.log(job.getConfig().getName());
					// The interactor is handed to the job before any listener hears of the start.
					if (interactor != null)
						job.eventTaskStarted(interactor);
					notifyJobStarted(job);
					// Now generate the event for the job itself.
					job.notifyTaskStarted();
				} else {
					// A start event can arrive for a scope not yet in _jobs; it is only logged.
					LOG.fine("start event for a job that does not exists. Not yet added?");
				}
			}
		});
	}

	/**
	 * Creates a new instance of the task designated by the given task
	 * configuration for the given execution scope.
	 * 
	 * @param config
	 *            The task to create
	 * @param scope
	 *            The execution scope related to this task execution
	 * @return a new instance of the given task, or <code>null</code> if it
	 *         could not be created.
	 * @see IloTaskController
	 * @see IloTaskInputOutput
	 */
	public IloTaskController newTask(final IloTaskConfig config, final IloExecutionScope scope) {
		// Null arguments throw, but any failure during reflective creation is logged and turns
		// into a null result.
		if (config == null) {
			throw new IllegalArgumentException("Task configuration is null");
		}
		if (scope == null) {
			throw new IllegalArgumentException("Execution scope is null");
		}
		try {
			return IloClassUtils.runWithExtensionClassLoader(this._extensionClassLoader, new Callable<IloTaskController>() {
	
				@SuppressWarnings("unchecked")
				@Override
				public IloTaskController call() throws Exception {
					Class<IloTaskController> taskControllerClass = IloClassUtils.<IloTaskController>forName(config.getControllerClass());
					Class<IloTaskInputOutput> taskIOClass = IloClassUtils.<IloTaskInputOutput>forName(config.getInputOutputClass());
					Constructor<IloTaskController> taskControllerConstructor = taskControllerClass.getConstructor(
							IloProcessingService.class,
							IloExecutionScope.class, 
							IloTaskConfig.class,
							IloTaskInputOutput.class,
							List.class);
					Constructor<IloTaskInputOutput> taskIOConstructor = taskIOClass.getConstructor(
							IloProcessingService.class,
							IloExecutionScope.class,
							IloTaskConfig.class);
					
					// The input/output is built first because the controller's constructor takes
					// it; the trailing List argument is passed as null.
					IloTaskInputOutput taskIO = taskIOConstructor.newInstance(IloProcessingServiceImpl.this, scope, config);
					IloTaskController taskController = taskControllerConstructor.newInstance(
							IloProcessingServiceImpl.this,
							scope,
							config,
							taskIO, null);
					return taskController;
				}
			}).call();
		}
		catch (Throwable t) {
			// Catching Throwable also covers class-loading errors; every caller receives null in
			// that case.
			IloProcessingServiceMessageCodes.CIVOO0026E_error_when_creating_task.log(config.getName(), t);
			return null;
		}
	}
	
	/**
	 * Steps in order: validate the job, refuse if the scope is busy or the scenario is unsaved,
	 * then under the extension loader reset the controller, record it, ensure a workspace
	 * listener, run the preparation hook on clients, and submit to the queue.
	 */
	public synchronized void submitTask(final IloTaskController job)
			throws IloInProgressException {
		if (job == null) {
			throw new IllegalArgumentException("job is null");
		}
		if (!(job instanceof IloAbstractScenarioTaskController)) {
			throw new IllegalArgumentException(
					"job is not compatible with the processing service");
		}
		// getSubmittedTasks may itself rebuild and record a controller from queue state, so a
		// scope already queued elsewhere is also seen here.
		List<IloTaskController> submittedJobs = getSubmittedTasks(job.getExecutionScope());
		// refuse the submission while another job of the scope is in progress
		for (IloTaskController submitted : submittedJobs) {
			// A previous job in COMPLETED or NOT_SUBMITTED allows a resubmission; a job in any
			// other state makes this throw IloInProgressException.
			if (submitted.getTaskState() != IloTaskController.TaskState.COMPLETED
					&& submitted.getTaskState() != IloTaskController.TaskState.NOT_SUBMITTED) {
				throw new IloInProgressException();
			}
		}
		// allow to submit the task
		final IloAbstractScenarioTaskController ctrl = (IloAbstractScenarioTaskController) job;
		// An unsaved scenario is rejected before anything is recorded or queued.
		if (ctrl.getExecutionScope().getScenario().isModified())
			throw new IloRuntimeProcessingException("ilog.odm.processingsvc.ScenarioModified",
						new Object[] { ctrl.getExecutionScope().getScenario().getName() });
		// put it in the map before the submission to ensure job won't be
		// gotten after the submission and before the insertion
		try {
			IloClassUtils.runWithExtensionClassLoader(this._extensionClassLoader, new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					// If the hook, the save or the submit throws, the controller already placed in
					// _jobs and the workspace listener stay in place; the error is logged and
					// rethrown below.
					ctrl.resetForSubmit();
					_jobs.put(ctrl.getExecutionScope(), ctrl);
					IloScenario scenario = ctrl.getExecutionScope().getScenario();
					ensureThereIsAListenerOnScenarioWorkspace(scenario);
					// The preparation hook runs only outside a server context. Locks are logged
					// before and after it.
					if (!getApplicationContext().isServerContext()) {
						OptimizationLocks.logLocks(scenario);
						IloHookService service = getApplicationContext().getService(IloHookService.class);
						IloPrepareJobSubmission hook = service.getHook(IloPrepareJobSubmission.class);
						hook.invoke(new IloPrepareJobSubmission.Parameters(
								scenario, job));
						OptimizationLocks.logLocks(scenario);

						// Checked again because the hook can change a scenario that passed the
						// earlier isModified check.
						if (scenario.isModified()) {
							IloProcessingServiceMessageCodes.CIVOO0042W_ScenarioModifiedInHook
									.log(scenario.getName(), hook.getClass().getSimpleName());
							// the prepare job submission hook changed the scenario: save it
							scenario.save();
						}
					}
					// The queue's Boolean result is returned from the callable but ignored by
					// submitTask.
					return _solveQueue.submit(ctrl.getInputOutput());
				}
				
			}).call();
		} catch (RuntimeException t) {
			IloProcessingServiceMessageCodes.CIVOO0028E_error_occurred_during_task_execution.log(
					ctrl.getConfig().getName(),
					t);
			throw t;
		} catch (Exception t) {
			IloProcessingServiceMessageCodes.CIVOO0028E_error_occurred_during_task_execution.log(
					ctrl.getConfig().getName(),
					t);
			throw new RuntimeException(t);
		}
	}

	public void addProcessingServiceListener(
			IloProcessingServiceListener listener) {
		// addIfAbsent ignores duplicates, so each listener is notified once per event.
		_listeners.addIfAbsent(listener);
	}

	public void removeProcessingServiceListener(
			IloProcessingServiceListener listener) {
		_listeners.remove(listener);
	}

	public IloDecisionProcessConfiguration getConfiguration() {
		return _config;
	}

	/**
	 * Get list of the last submitted jobs for the given execution scope.
	 */
	public List<IloTaskController> getSubmittedTasks(IloExecutionScope scope) {
		// On a miss the controller is rebuilt from the queue by task type, falling back to a
		// configured task with the queue's task name. Unlike getCurrentJobController, this does
		// not check the optimization state and takes no lock.
		IloAbstractScenarioTaskController jobCtrl = _jobs.get(scope);
		if (jobCtrl == null) {
			IloScenario scenario = ((IloScenarioExecutionScope) scope).getScenario();
			// equals is called on this value below, so the queue must return a non-null type here.
			OptimizationTaskType taskType = _solveQueue.getOptimizationTaskType(scenario);
			String taskName = _solveQueue.getTaskName(scenario);
			if (taskType.equals(OptimizationTaskType.SOLVE)) {
				jobCtrl = (IloAbstractScenarioTaskController) newTask(getConfiguration().getSolveTask(), scope);
			}
			else if (taskType.equals(OptimizationTaskType.SEARCH_GOAL_BOUNDS)) {
				jobCtrl = (IloAbstractScenarioTaskController) newTask(getConfiguration().getFindGoalBoundsTask(), scope);
			}
			else if (taskName != null) {
				// fall back solution: look for the task by name in the configuration
				IloTaskConfig config = getConfiguration().getTaskByName(taskName);
				if (config != null) {
					jobCtrl = (IloAbstractScenarioTaskController) newTask(config, scope);
				}
			}
			// As in getCurrentJobController, a replayed start event that fails still leaves the
			// controller recorded and the workspace listener in place.
			if (jobCtrl != null) {
				try {
					notifyListenersIfTaskIsAlreadyStarted(jobCtrl);
				}
				catch (IloJobListenerException e) {
					throw e.getRuntimeExceptionThrownByListener();
				}
				finally {
					// register the job even if a listener failed
					_jobs.put((IloScenarioExecutionScope) scope, jobCtrl);
					ensureThereIsAListenerOnScenarioWorkspace(scenario);
				}
			}
			if (jobCtrl != null && jobCtrl instanceof IloAbstractScenarioTaskController) {
				IloAbstractScenarioTaskController ast = jobCtrl;
				// Only rebuilt controllers refresh their submit status; a cached one is returned
				// as is.
				ast.refreshSubmitStatus();
			}
		}
		// An empty list means no job, which submitTask treats as no conflict.
		if (jobCtrl != null) {
			// at most one job per execution scope
			return Collections.singletonList((IloTaskController)jobCtrl);
		}
		else {
			return Collections.emptyList();
		}
	}


	public void log(Level level, String message) {
		LOG.log(level, message);
	}

	public void log(Level level, String message, Throwable t) {
		LOG.log(level, message, t);
	}

	public IloScenarioExecutionScope newScope(IloScenario scenario) {
		// Creates a new scope object on every call; see the note on _jobs about equality.
		return new IloScenarioExecutionScopeImpl(this, scenario);
	}

	@Override
	public IloDataService getDataService() {
		return _dataService;
	}
	
	/**
	 * Runs in three steps: parse the mapping file, let a hook name extra input and output tables
	 * and add them to tasks, then enable integrity checks on every relational task's input tables.
	 */
	private void postProcessConfig(IloODMConfigElements odmCfgElts, IloReportHandler reportHandler, IloApplicationContext applicationContext) {
		
		// get mapping classes from mapping.dat
		IloMappingDefinitionsList mappingDefs = new IloMappingDefinitionsList(reportHandler);
		URL mappingDatURL = odmCfgElts.getMappingDatURL();
		if(mappingDatURL != null) {
			try {
				// The reader is closed in finally even if parsing fails. Read and parse errors go
				// to the report handler instead of being thrown.
				InputStreamReader mappingReader = new InputStreamReader(mappingDatURL.openStream());
				try {
					mappingDefs.read( mappingReader);
				} finally {
					mappingReader.close();
				}
			} catch (IloException e) {
				reportHandler.error(e);
			} catch (IOException e) {
				reportHandler.error(e);
			}
		}

		// get additional inputs & outputs from the job input/output hook
		HashSet<String> appInputTables = new HashSet<String>();
		HashSet<String> appOutputTables = new HashSet<String>();
		IloHookService service = applicationContext.getService(IloHookService.class);
		// The hook receives the parsed mapping definitions and fills the two initially empty sets.
		service.getHook(IloDefineJobInputOutputs.class)
			.invoke(new IloDefineJobInputOutputs.Parameters(mappingDefs,appInputTables,appOutputTables) );
		// scan for OdmeOpl tasks to add missing tables to input and/or outputs   
		for ( IloTaskConfig tc : getConfiguration().getTasks() ) {
			// The hook's tables are added to every task of this type alike, whichever task needs
			// them.
			if ( tc instanceof IloOdmeOplTaskConfig ) {
				((IloOdmeOplTaskConfig)tc).getInputTables().addAll( appInputTables );
				((IloOdmeOplTaskConfig)tc).getOutputTables().addAll( appOutputTables );
			}
		}
		
		// enable integrity for tables
		IloDataService ds = applicationContext.getService(IloDataService.class);
		// Runs after the additions above, so it sees the table lists as they stand after the hook.
		for ( IloTaskConfig tc : getConfiguration().getTasks() ) {
			if (tc instanceof IloRelationalTaskConfig) {
				for ( String table_id : ((IloRelationalTaskConfig) tc).getInputTables() ) {
					ds.enableIntegrityCheckForTable(table_id);
				}
			}
		}
	}

	public List<String> getAppInputTableIds(IloRelationalTaskConfig config) {
		return config.getInputTables();
	}

	public List<String> getAppOutputTableIds(IloRelationalTaskConfig config) {
		return config.getOutputTables();
	}

	public boolean isInputTable(IloRelationalTaskConfig config, String tableId) {
		return isInputTable(config.getInputTables(), tableId);
	}

	/**
	 * A null id is false without touching the list. Otherwise the id matches either in full or by
	 * the part after its last dot: "a.b.Orders" matches a list holding "Orders". An id without a
	 * dot gives lastIndexOf -1 and substring(0), the whole id.
	 */
	public static final boolean isInputTable(EList<String> inputTables, String tableId) {
		return (tableId != null &&
				(
						inputTables.contains(tableId) ||
						inputTables.contains(tableId.substring(1 + tableId.lastIndexOf("."))) ||
						IloNameSpaceProfileManager.isOptimInputTable(tableId)
					)
				);
	}

	public boolean isOutputTable(IloRelationalTaskConfig config, String tableId) {
		return isOutputTable(config.getOutputTables(), tableId);
	}
	
	/**
	 * Same matching as isInputTable, but common tables also count, so a common table is treated as
	 * output and not as input by these methods.
	 */
	public static final boolean isOutputTable(EList<String> outputTables, String tableId) {
		return (tableId != null &&
				(
						outputTables.contains(tableId) ||
						outputTables.contains(tableId.substring(1 + tableId.lastIndexOf("."))) ||
						IloNameSpaceProfileManager.isOptimOutputTable(tableId)  ||
						IloNameSpaceProfileManager.isCommonTable(tableId)
					)
						);
	}

	public Logger getLogger() {
		return LOG;
	}

	private void notifyJobSubmitted(IloTaskController job) {
		// One event object is shared by all listeners. A listener's Throwable is logged, and the
		// remaining listeners are still called; the other notify methods below follow the same
		// pattern.
		IloProcessingServiceListener.IloTaskEvent evt = new IloProcessingServiceListener.IloTaskEvent(job);
		for (IloProcessingServiceListener listener : _listeners) {
			try {
				listener.taskSubmitted(evt);
			} catch (Throwable t) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(t);
			}
		}
	}

	private void notifyJobStarted(IloTaskController job) {
		IloProcessingServiceListener.IloTaskEvent evt = new IloProcessingServiceListener.IloTaskEvent(job);
		for (IloProcessingServiceListener listener : _listeners) {
			try {
				listener.taskStarted(evt);
			} catch (Throwable t) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(t);
			}
		}
	}

	private void notifyJobCompleted(IloTaskController job) {
		IloProcessingServiceListener.IloTaskEvent evt = new IloProcessingServiceListener.IloTaskEvent(job);
		for (IloProcessingServiceListener listener : _listeners) {
			try {
				listener.taskCompleted(evt);
			} catch (Throwable t) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(t);
			}
		}
	}

	private void notifyJobCancelled(IloTaskController job) {
		IloProcessingServiceListener.IloTaskEvent evt = new IloProcessingServiceListener.IloTaskEvent(job);
		for (IloProcessingServiceListener listener : _listeners) {
			try {
				listener.taskCancelled(evt);
			} catch (Throwable t) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(t);
			}
		}
	}

	private void notifyJobCanvelledByOtherUser(IloTaskController job) {
		IloProcessingServiceListener.IloTaskEvent evt = new IloProcessingServiceListener.IloTaskEvent(job);
		for (IloProcessingServiceListener listener : _listeners) {
			try {
				listener.taskCancelledbyOtherUser(evt);
			} catch (Throwable t) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(t);
			}
		}
	}
	
	private void notifyShutingdown() {
		// Carries this service rather than a job, because shutdown concerns the whole service.
		IloProcessingServiceListener.IloProcessingServiceEvent evt = new IloProcessingServiceListener.IloProcessingServiceEvent(this);
		for (IloProcessingServiceListener listener : _listeners) {
			try {
				listener.shuttingdown(evt);
			} catch (Throwable t) {
				IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(t);
			}
		}
	}
	
	public boolean isUsingOptimizationServer() {
		// Returns false after dispose, since the queue field is null by then.
		return _solveQueue instanceof RemoteSolveQueue;
	}
	
	
	public IloODMConfigElements getOdmConfigElements() {
		return _odmCfgElts;
	}
}
