package ilog.odm.studio.swing.monitoring;

import ilog.odm.dataproc.xml.IloDecisionProcessConfigHelper;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingServiceListener;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskListener;
import ilog.odm.processingsvc.impl.IloAbstractScenarioTaskController;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.processingsvc.scenario.IloScenarioTaskController;
import ilog.odm.scenario.IloDecisionService;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.OptimProgressObserver;
import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.scenario.template.IloDecisionServiceProfile;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.service.solvequeue.GoalBoundsTaskDetails;
import ilog.odm.service.solvequeue.RunningOptimTaskInteractor;
import ilog.odm.service.solvequeue.RunningSearchBoundsTaskInteractor;
import ilog.odm.service.solvequeue.RunningSolveTaskInteractor;
import ilog.odm.service.solvequeue.TaskDetails;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.swing.synchro.IloSolveProcessesObserver;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.ui.utils.IloSwingHelper;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * This class is responsible for installing taskListeners
 * on the ProcessingService, so that we get notified when
 * tasks are added.
 *
 * It maintains a map from each scenario to the live
 * {@link TaskController} that last worked on it.
 *
 */
public final class OptimControllersLifecycleManager {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

  /**
   * Logger for this class.
   */
  protected static Logger LOG = IloLogger.getDesktopStudioLogger();

  /**
   * Map of all the currently managed controllers.
   */
  final ConcurrentHashMap<IloScenario, TaskController> _controllers =
    new ConcurrentHashMap<IloScenario, TaskController>();
   
  private final ApplicationServices _applicationServices;
  private final IloSolveProcessesObserver _solveObserver;
  private final IloResourceProvider _resourceProvider;
  private final IloSettingsManager _settingsManager;
  private final SolveProcessesView _view;
  private final ApplicationUiServices _applicationUiServices;

  /**
   * Task listener installed on each submitted task that notifies us 
   * of the different states of the task.
   */
  private final IloTaskListener _taskListener = new IloTaskListener() {
    /**
     * {@inheritDoc}
     */
    public void taskSubmitted(final IloTaskEvent evt) {
      // Command enablement depends on task state, so every callback refreshes it first.
      updateActionsState();
      
      final IloScenarioTaskController task = (IloScenarioTaskController) evt
          .getTaskController();
      // Ensures a controller exists as soon as the task is seen. The returned value is not needed
      // here.
      getOrCreateController(task.getExecutionScope().getScenario());
    }
       
    /**
     * {@inheritDoc}
     */
    public void taskStarted(final IloTaskEvent evt) {
      updateActionsState();

      final IloScenarioTaskController task = (IloScenarioTaskController) evt
          .getTaskController();
      getOrCreateController(task.getExecutionScope().getScenario());
    }
    
    /**
     * {@inheritDoc}
     */
    public void taskCompleted(final IloTaskEvent evt) {
      updateActionsState();

      final IloAbstractScenarioTaskController task =
        (IloAbstractScenarioTaskController) evt
        .getTaskController();
      
      final IloScenario scenario = task.getExecutionScope().getScenario();

      // Resolved before any work is posted, so the later close or completion hint acts on this
      // same instance even if the map entry changes meanwhile.
      final TaskController controller = getOrCreateController(scenario);

      // Observers are told about the new result first. The scenario link lookup is then submitted
      // to the task service, and only its outcome is handed back to the UI thread.
      IloSwingHelper.smartInvokeLater(new Runnable() {
        public void run() {
          notifySolveObserverOfNewResult(scenario, task);
          IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
            public void run(final IloProgressMonitor mon) {
              final IloScenarioLink scenarioLink =
                  findFirstCorrespondingScenarioLink(scenario);

              _applicationUiServices.invokeLater(new Runnable() {
                public void run() {
                  // When the current workspace has no link to this scenario, or no workspace is
                  // open, the controller is closed instead of showing the completion hint. A
                  // custom controller that gets the hint is also ended.
                  if (scenarioLink == null) {
                    if (controller != null)
                      controller.close();
                  } else if (controller instanceof IloOptimizationTaskController) {
                    _view.displayOptimizationCompletedVisualHint(
                        (IloOptimizationTaskController) controller,
                        scenarioLink);
                    if (controller instanceof IloCustomTaskController)
                      ((IloCustomTaskController)controller).end();
                  }
                }
              }
              );
            }
          }
          );
        }
      }, "OptimControllers-taskCompleted");
    } // completed

    /**
     * {@inheritDoc}
     */
    public void taskCancelled(final IloTaskEvent evt) {
      updateActionsState();

      final IloScenarioTaskController task = (IloScenarioTaskController) evt
        .getTaskController();
      final IloScenario scenario = task.getExecutionScope().getScenario();
      getOrCreateController(scenario);
      // The observer refresh is posted to the Swing event thread.
      notifySolveObserverOfTaskCancelled();
    }

    /**
     * {@inheritDoc}
     */
    public void taskCancelledbyOtherUser(final IloTaskEvent evt) {
      updateActionsState();

      final IloScenarioTaskController task = (IloScenarioTaskController) evt
        .getTaskController();
      final IloScenario scenario = task.getExecutionScope().getScenario();
      getOrCreateController(scenario);
      // The controller passed here may be null when the scenario has no optimization controller.
      _view.displayOptimResultLostWarning(getOptimizationTaskController(scenario), scenario);
      notifySolveObserverOfTaskCancelled();
    }

    /**
     * {@inheritDoc}
     */
    public void completionChanged(final IloTaskCompletionEvent evt) {
      updateActionsState();

      final IloScenarioTaskController task = (IloScenarioTaskController) evt
        .getTaskController();
      final TaskController controller = getOrCreateController(task.getExecutionScope().getScenario());
      if (controller instanceof IloCustomTaskController) {
        // A task that reports no phase name is shown with "-".
        String phaseName = (evt.getPhase() == null ? "-" : evt.getPhase());
        ((IloCustomTaskController)controller).phaseChanged(phaseName, evt.getCompletion());
      }
    } // completionChanged
  };

  /**
   * Instantiates a new optim controllers lifecycle manager.
   *
   * @param appServices the app services
   * @param appUiServices the app ui services
   * @param resourceProvider the resource provider
   * @param settingsManager the settings manager
   * @param solveObserver the solve observer
   * @param view the view
   */
  public OptimControllersLifecycleManager(
      final ApplicationServices appServices,
      final ApplicationUiServices appUiServices,
      final IloResourceProvider resourceProvider,
      final IloSettingsManager settingsManager,
      final IloSolveProcessesObserver solveObserver,
      final SolveProcessesView view) {
    
    _applicationServices = appServices;
    _applicationUiServices = appUiServices;
    _resourceProvider = resourceProvider;
    _settingsManager = settingsManager;
    _solveObserver = solveObserver;
    _view = view;
    // Every task submitted to the processing service after this registration gets _taskListener
    // attached. The other callbacks of this listener do nothing.
    _applicationServices.getDecisionService().getProcessingService()
        .addProcessingServiceListener(
            new IloProcessingServiceListener() {
              public void shuttingdown(
                  final IloProcessingServiceEvent evt) {
              } // shuttingdown

              public void taskSubmitted(final IloTaskEvent evt) {
                 
                final IloTaskController task = 
                    evt.getTaskController();
                task.addTaskListener(_taskListener);
                IloStudioMessageCodes.CIVOC0013I_MONITORING_TASK.log(task
                    .getConfig().getName());
              } // taskSubmitted

              public void taskStarted(final IloTaskEvent evt) {
              } // taskStarted

              public void taskCancelled(final IloTaskEvent evt) {
              } // taskCancelled

              public void taskCancelledbyOtherUser(
                  final IloTaskEvent evt) {
              } // taskCancelledbyOtherUser

              public void taskCompleted(final IloTaskEvent evt) {
              } // taskCompleted
            } // listener
            );
  } // ctor

  /**
   * Notify the solveObserver of task cancellation.
   */
  private void notifySolveObserverOfTaskCancelled() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        getSolveObserver().scenarioUpdated();
      }
    });
  } // notifySolveObserverOfTaskCancelled

  /**
   * Notify the solveObserver of new result.
   */
  private void notifySolveObserverOfNewResult(final IloScenario scenario, IloAbstractScenarioTaskController task) {
    final IloSolveProcessesObserver solveObserver = getSolveObserver();
    // An error report notification is always sent, then exactly one result notification matching
    // the type of the task details.
    solveObserver.newErrorReport(scenario);
    
    task.getInputOutput().getDetails().accept(new TaskDetails.Visitor() {
      public Object visitCustomTaskDetails(final TaskDetails details) {
        solveObserver.newCustomAlgoResult(scenario);
        return null;
      }

      public Object visitGoalBoundsTaskDetails(final TaskDetails details) {
        solveObserver.newGoalBounds(scenario);
        return null;
      }

      public Object visitSolveTaskDetails(final TaskDetails details) {
        solveObserver.newSolveResult(scenario);
        return null;
      }
    });
  } // notifySolveObserverOfNewResult

  /**
   * Gets the solve observer.
   *
   * @return the solve observer
   */
  private IloSolveProcessesObserver getSolveObserver() {
    return _solveObserver;
  }

  /**
   * Gets the resource provider.
   *
   * @return the resource provider
   */
  private IloResourceProvider getResourceProvider() {
    return _resourceProvider;
  }

  /**
   * Update actions state.
   */
  private void updateActionsState() {
    _applicationUiServices.refreshAllCommandStatesDisplay();
  }

  /**
   * Select active goals.
   *
   * @param tableProvider the table provider
   * @param decisionProfile the decision profile
   *
   * @return the active goal descriptions
   */
  private IloGoalDesc[] selectActiveGoals(
      final IloTableContainer tableProvider,
      final IloDecisionServiceProfile decisionProfile) {
    final List<IloGoalDesc> activeGoals = new LinkedList<IloGoalDesc>();
    final IloTable goalSettingsTable = tableProvider
        .getTable(IloTableIds.GoalSettingsId().toString());

    final IloGoalsDesc goalSet = decisionProfile.getGoalSet();
    // Returns an empty array, not null, when monitoring is unsupported, the goal settings table is
    // missing or the profile has no goal set.
    if (!decisionProfile.hasMonitoringSupport() || goalSettingsTable == null
        || goalSet == null) {
      // goal un/select not supported
      return new IloGoalDesc[0];
    }
    // Only monitored goals are considered, in goal set order.
    for (final IloGoalDesc goalDesc : goalSet.getGoals()) {
      // test if the goal is monitored (else skip it)
      if (!goalDesc.isMonitored()) {
        continue;
      }

      // The settings row is keyed by goal name alone, and column 1 holds its active flag. When no
      // row exists, the goal's default activity applies.
      final IloRow goalRow = goalSettingsTable
          .getRowAtKey(goalSettingsTable.makeRowKey(new Serializable[] { goalDesc.getName() }));
      boolean addGoal;
      if (goalRow != null) {
        final Boolean activeFlag = goalRow.getBooleanValue(1);
        addGoal = activeFlag;
      } else {
        addGoal = goalDesc.isActiveByDefault();
      }

      if (addGoal) {
        activeGoals.add(goalDesc);
      }
    }

    return activeGoals.toArray(new IloGoalDesc[activeGoals.size()]);
  }
  
  /**
   * Gets the settings manager.
   *
   * @return the settings manager
   */
  private IloSettingsManager getSettingsManager() {
    return _settingsManager;
  }

  /**
   * Locates the first scenario link in the current workspace corresponding to the scenario 
   *
   * @param scenario the (non synthetic) scenario
   *
   * @return the corresponding scenario link
   */
  private IloScenarioLink findFirstCorrespondingScenarioLink(
      final IloScenario scenario) {
    
    final IloWorkspace currentWorkspace = getCurrentWorkspace();
    // With no workspace open there is no link, and the completed task's controller gets closed.
    if (currentWorkspace == null)
      return null;
    
    final IloDataService dataService = getDecisionService().getDataService();
    Collection<IloScenarioLink> links = dataService.findCorrespondingScenarioLinks(scenario, currentWorkspace, true);
    // When several links correspond, only the first one returned by the collection is used. An
    // empty collection gives null.
    return (links.size() > 0 ? links.iterator().next() : null);
  } // findFirstCorrespondingScenarioLink

  /**
   * Gets the current workspace.
   *
   * @return the current workspace
   */
  private IloWorkspace getCurrentWorkspace() {
    return _applicationServices.getCurrentWorkspace();
  }

  /**
   * Start newController.
   *
   * @param scenario the scenario
   * @param newController the controller
   */
  private void startControllerInGuiThread(final IloScenario scenario,
      final TaskController newController) {
    
    // Controllers that are not IloOptimizationTaskController are neither started nor given a
    // visual hint here.
    if (newController instanceof IloOptimizationTaskController) {
      ((IloOptimizationTaskController) newController).startOperation();
      // With no view, the controller is still started but no hint is shown.
      if (_view != null)
        _view.displayOptimStartedVisualHint(scenario, (IloOptimizationTaskController) newController);
    }
  } // startController

  /**
   * Make a new SolveController
   *
   * @param taskController the controller that will delegate to the solve controller
   * @param interactor task interactor
   * @param decisionService the decision service
   * @param profile the scenario profile
   * @param scenario the scenario
   * @param resourceProv the resource provider
   * @param settingsManager the settingsManager
   * @param solveObserver the solve process observer
   *
   * @return the solve controller
   */
  private IloSolveController makeSolveController(
      final IloTaskController taskController,final RunningOptimTaskInteractor interactor,
      final IloDecisionService decisionService,
      final IloDecisionServiceProfile profile,
      final IloScenario scenario, 
      final IloResourceProvider resourceProv,
      final IloSettingsManager settingsManager,
      final IloSolveProcessesObserver solveObserver) {
    
    final RunningSolveTaskInteractor solveInteractor =
      (RunningSolveTaskInteractor) interactor;
    
    // The scenario itself is passed as the table container that holds the goal settings.
    final IloGoalDesc[] descriptions =
      selectActiveGoals(scenario, profile);
    final SolveOperation operation = makeSolveOperation(decisionService,
          profile, scenario, solveInteractor, descriptions);

    final IloSolveController newController =
      new IloSolveController(taskController, operation,
        resourceProv, settingsManager, solveObserver, _applicationUiServices) {
      // Destroying the controller removes the scenario's entry, so a later task on the same
      // scenario gets a fresh controller.
      public void enterDestroyedState() {
        super.enterDestroyedState();
        removeController(scenario);
      }

      protected SolveProcessProgressView createView() {
        return _view.makeSolveProgressView(this, operation);
      }
    };
    return newController;
  } // makeSolveController

  /**
   * Make a new SearchBoundController
   *
   * @param taskController the controller that will delegate to the search bound controller
   * @param interactor task interactor
   * @param profile the scenario profile
   * @param scenario the scenario
   * @param resourceProv the resource provider
   * @param settingsManager the settingsManager
   * @param solveObserver the solve process observer
   * @param details the task details
   *
   * @return the search bound controller
   */
  private IloSearchBoundController makeGoalBoundsSearchController(
      final IloTaskController taskController, final RunningOptimTaskInteractor interactor,
      final IloDecisionServiceProfile profile,
      final IloScenario scenario, 
      final IloResourceProvider resourceProv,
      final IloSettingsManager settingsManager,
      final IloSolveProcessesObserver solveObserver,
      final TaskDetails details) {
    
    final GoalBoundsTaskDetails sgbDetails = (GoalBoundsTaskDetails) details;
    final RunningSearchBoundsTaskInteractor sgbInteractor =
      (RunningSearchBoundsTaskInteractor) interactor;
    
    // The goal set comes from the decision service's profile, not from the profile argument.
    final IloGoalsDesc goalSet = getDecisionService().getProfile()
      .getGoalSet();
    // This may be null when no goal in the set has the task's goal name.
    final IloGoalDesc goalDesc = findGoalDescription(sgbDetails, goalSet);

    final GoalBoundsOperation operation =
      makeGoalBoundsOperation(profile, sgbDetails,
          sgbInteractor, goalDesc, scenario);
    
    IloSearchBoundController newController =
      new IloSearchBoundController(taskController, operation,
        resourceProv, settingsManager, solveObserver, _applicationUiServices) {
      public void enterDestroyedState() {
        super.enterDestroyedState();
        removeController(scenario);
      }

      protected SolveProcessProgressView createView() {
        return _view.makeGoalBoundsSearchProgressView(this, operation);
      }
    };
    return newController;
  } // makeGoalBoundsSearchController

  /**
   * Create a new controller for custom applications
   *
   * @param task the input-output of the task
   * @param decisionService the decision service
   * @param profile the scenario profile
   * @param scenario the scenario
   * @param resourceProv the resource provider
   * @param settingsManager the settingsManager
   * @param solveObserver the solve process observer
   * @param taskName the name of the task
   *
   * @return the new controller for a custom algorithm
   */
  private IloCustomTaskController makeCustomTaskController(final IloAbstractScenarioTaskController task,
      final IloDecisionService decisionService,
      final IloDecisionServiceProfile profile,
      final IloScenario scenario, 
      final IloResourceProvider resourceProv,
      final IloSettingsManager settingsManager,
      final IloSolveProcessesObserver solveObserver,
      final String taskName) {
    
    IloCustomTaskController newController =
        new IloCustomTaskController(task, resourceProv, settingsManager, solveObserver, _applicationUiServices) {
          protected CustomTaskProgressView createView() {
            return _view.makeCustomTaskProgressView(this, taskName);
          }
          
          public void enterDestroyedState() {
            super.enterDestroyedState();
            removeController(scenario);
          }
          
          public void stop() {
            // The flag is set before aborting. A failure to abort is only logged, and super.stop
            // always runs.
            _aborting = true;
            try {
              task.abort();
            } catch (Exception e) {
              LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
            }
            super.stop();
          }
        };
    
    return newController;
  } // custom task controller

  /**
   * Gets the decision service facade.
   *
   * @return the decision service facade
   */
  private IloOplDecisionService getDecisionService() {
    return _applicationServices.getDecisionService();
  }
 
  /**
   * Make SolveOperation.
   *
   * @param decisionService the decision service
   * @param profile the scenario profile
   * @param scenario the scenario
   * @param solveInteractor the solve task interactor
   * @param descriptions the list of descriptions
   *
   * @return the solve operation
   */
  @SuppressWarnings("synthetic-access")
  private SolveOperation makeSolveOperation(
      final IloDecisionService decisionService,
      final IloDecisionServiceProfile profile,
      final IloScenario scenario,
      final RunningSolveTaskInteractor solveInteractor,
      final IloGoalDesc[] descriptions) {
    return new SolveOperation() {
      public IloSolutionReport awaitAndGetSolveResult()
          throws InterruptedException,
          TimeoutException {

        // The report is read only after the wait returns, so it reflects the finished task.
        solveInteractor.awaitTaskCompletion(-1L);
        return IloScenarioHelper.getSolveReport(scenario);
      }

      public int countActiveGoals() {
        // Fixed when the operation is made, so changes to goal activity after the solve starts are
        // not reflected here.
        return descriptions.length;
      }

      // i ranges from 0 to countActiveGoals() - 1 and indexes the active goals selected at
      // creation.
      public String getActiveGoalDisplayName(final int i) {
        return descriptions[i].getDisplay();
      }

      public String getActiveGoalName(final int i) {
        return descriptions[i].getName();
      }

      public String getActiveGoalValueFormat(final int i) {
        return descriptions[i].getValueFormat();
      }

      public boolean isSupportingRequirement() {
        return profile.isSupportingRequirement();
      }

      public void nextRelaxationPriority() {
        solveInteractor.nextRelaxationPriority();
      }

      public void skipRelaxationMinimization() {
        solveInteractor.skipRelaxationMinimization();
      }

      // cancel removes a task still waiting in the solve queue, whereas abort goes to the running
      // task's interactor.
      public void cancel() {
        getDecisionService().getSolveQueue().cancelWaitingTask(scenario);
      }

      public void abort() {
        solveInteractor.abort();
      }

      public void acceptCurrentSolution() {
        solveInteractor.acceptCurrentSolution();
      }

      public void addOptimProgressObserver(
          final OptimProgressObserver observer) {
        solveInteractor.addOptimProgressObserver(observer);
      }

      public int getMonitoringCapacity() {
        return profile.getMonitoringCapacity();
      }

      public int getOperationTimeoutInSeconds() {
        // A solve uses the profile's default timeout, whereas a goal bounds search uses the
        // timeout carried in its task details.
        return profile.getDefaultTimeout();
      }

      public void removeOptimProgressObserver(
          final OptimProgressObserver observer) {
        solveInteractor.removeOptimProgressObserver(observer);
      }

      public IloScenario getScenario() {
        return scenario;
      }
    };
  } // makeSolveOperation

  /**
   * Find the goal description in a goal description set
   * based on the name used in the task details
   *
   * @param gbtDetails the goal bounds task details
   * @param goalSet the goal set
   *
   * @return the goal description or null
   */
  private IloGoalDesc findGoalDescription(
      final GoalBoundsTaskDetails gbtDetails, final IloGoalsDesc goalSet) {
    
    String goalName = gbtDetails.getGoalName();
    // Names must match exactly and case-sensitively. The first match wins.
    for (IloGoalDesc goalDesc : goalSet.getGoals()) {
      if (goalName.equals(goalDesc.getName()))
        return goalDesc;
    }
    return null;
  } // findGoalDescription

  /**
   * Make goal bound operation.
   *
   * @param profile the scenario profile
   * @param sgbDetails the goal bound task details
   * @param sgbInteractor the goal bound task interactor
   * @param goalDesc the goal description
   * @param scenario the scenario
   *
   * @return the goal bounds operation
   */
  private GoalBoundsOperation makeGoalBoundsOperation(
      final IloDecisionServiceProfile profile,
      final GoalBoundsTaskDetails sgbDetails,
      final RunningSearchBoundsTaskInteractor sgbInteractor,
      final IloGoalDesc goalDesc, final IloScenario scenario) {
    return new GoalBoundsOperation() {
      public IloGoalBoundsReport awaitAndGetSearchResult()
          throws InterruptedException,
          TimeoutException {
        // The report is read only after the wait returns, so it reflects the finished search.
        sgbInteractor.awaitTaskCompletion(-1);

        return IloScenarioHelper.getScenarioGoalBoundsReport(scenario);
      }

      public String getGoalDisplay() {
        return goalDesc.getDisplay();
      }

      public String getGoalName() {
        return goalDesc.getName();
      }

      public String getGoalValueFormat() {
        return goalDesc.getValueFormat();
      }

      public void skipCurrentBoundSearch() {
        sgbInteractor.skipCurrentBoundSearch();
      }

      public void cancel() {
        getDecisionService().getSolveQueue().cancelWaitingTask(scenario);
      }

      public void abort() {
        sgbInteractor.abort();
      }

      public void acceptCurrentSolution() {
        sgbInteractor.acceptCurrentSolution();
      }

      public void addOptimProgressObserver(
          final OptimProgressObserver observer) {
        sgbInteractor.addOptimProgressObserver(observer);
      }

      public int getMonitoringCapacity() {
        return profile.getMonitoringCapacity();
      }

      public int getOperationTimeoutInSeconds() {
        return sgbDetails.getTimeoutInSeconds();
      }

      public void removeOptimProgressObserver(
          final OptimProgressObserver observer) {
        sgbInteractor.removeOptimProgressObserver(observer);
      }

      @SuppressWarnings("synthetic-access")
      public IloSelectionDescription getSelection() {
        // A goal bounds search never reports a selection.
        return IloSelectionDescription.NoSelection();
      }

      public IloScenario getScenario() {
        return scenario;
      }
    };
  } // makeGoalBoundsOperation

  /**
   * Remove a controller from the map.
   *
   * @param scenario the scenario
   */
  private void removeController(final IloScenario scenario) {
    _controllers.remove(scenario);
  } // removeController
  
  /**
   * Make a controller and associate it to the task.
   *
   * @param task the task
   */
  private void createController(final IloAbstractScenarioTaskController task) {
    
    final RunningOptimTaskInteractor interactor =
      task.getTaskInteractor();

    // Without an interactor no controller is made or cached, and getOrCreateController then
    // returns null for this scenario.
    if (interactor == null) {
      return;
    }

    final IloDecisionService decisionService = getDecisionService();
    final IloDecisionServiceProfile profile = decisionService.getProfile();
    final IloScenario scenario =
      task.getExecutionScope().getScenario();
    final IloResourceProvider resourceProvider = getResourceProvider();
    final IloSettingsManager settingsManager = getSettingsManager();
    final IloSolveProcessesObserver solveObserver =
      getSolveObserver();

    // Exactly one visit method runs, chosen by the type of the task details. Each maker overrides
    // enterDestroyedState so that destroying the controller drops its map entry.
    final TaskController newController =
      (TaskController) task.getInputOutput().getDetails().accept(new TaskDetails.Visitor() {
        public Object visitSolveTaskDetails(final TaskDetails details) {
          return makeSolveController(task, 
                interactor, decisionService, profile, scenario,
              resourceProvider, settingsManager,
              solveObserver);
        }

        public Object visitCustomTaskDetails(final TaskDetails details) {
          return makeCustomTaskController(task, 
              decisionService, profile, scenario, resourceProvider, settingsManager,
              solveObserver, IloDecisionProcessConfigHelper.getTaskName(task.getConfig()));
        }

        public Object visitGoalBoundsTaskDetails(final TaskDetails details) {
          return makeGoalBoundsSearchController(task, 
              interactor, profile, scenario,
              resourceProvider, settingsManager,
              solveObserver, details);
        }
      });

    assert (newController != null) : "Instance of an unknown subclass of Task";
    // put replaces any earlier controller for the same scenario. ConcurrentHashMap rejects null
    // values, so a visitor returning null fails here with a NullPointerException even when
    // assertions are disabled.
    _controllers.put(scenario, newController);

    // The controller is registered before it is started, so task events arriving in between find
    // it in the map. Starting it and showing the visual hint happen on the GUI thread.
    IloSwingHelper.smartInvokeLater(new Runnable() {
      public void run() {
        startControllerInGuiThread(scenario, newController);
      }
    }, "OptimControllers-startController");
  } // createController

  /**
   * Returns the controller representing the state of the last activity
   * known for <code>scenario</code>
   *
   * @param scenario the scenario
   *
   * @return the controller
   */
  public TaskController getOrCreateController(final IloScenario scenario) {
    // Fast path. A controller stays cached per scenario until its enterDestroyedState removes it;
    // the next event for that scenario then rebuilds one from the submitted tasks.
    TaskController ctrl = _controllers.get(scenario);
    if (ctrl != null)
      return ctrl;

    // create the controller from the first task submitted on scenario
    getDecisionService().getSolveQueue().getRunningTaskInteractor(scenario);
    IloScenarioProcessingService sps = 
            (IloScenarioProcessingService)getDecisionService().getProcessingService();
    IloExecutionScope scope = sps.newScope(scenario);
    List<IloTaskController> tasks = sps.getSubmittedTasks(scope);
    // The controller is built from the first task the processing service lists as submitted for
    // this scenario. With no submitted task, or when that task has no interactor, null is returned
    // and nothing is cached.
    if (tasks.size() >= 1) {
      IloTaskController task = tasks.get(0);
      createController((IloAbstractScenarioTaskController)task);
      // Read back from the map rather than taken from createController, so null here means no
      // controller was registered for the scenario.
      ctrl = _controllers.get(scenario);
    }
    return ctrl;
  } // getOrCreateController
  
  /**
   * Returns the optimization controller representing the state of the last activity
   * known for <code>scenario</code>, or null if there is none
   *
   * @param scenario the scenario
   *
   * @return the controller
   */
  public IloOptimizationTaskController getOptimizationTaskController(final IloScenario scenario) {
    final TaskController ctrl = getOrCreateController(scenario);
    // Null both when no controller exists and when the controller is of another kind.
    return ctrl instanceof IloOptimizationTaskController ? (IloOptimizationTaskController) ctrl : null;
  } // getOptimizationTaskController
} // class OptimControllersLifecycleManager
