package ilog.odm.service.solvequeue;

import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odm.scenario.IloScenarioHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Helper object for solve queue implementations.
 * This object is in charge of tracking scenario state 
 * (e.g WAITING/RUNNING/COMPLETED...) and performing the transitions
 * between states.
 * This object is parametrized with the scenario that has to be tracked.
 * </p>
 * <p>For each tracked scenario, it tracks state by approximation : it looks 
 * at the <em>locks</em>, using the following assumption :
 * <pre>
 *   optimization waiting lock exists  ==>  scenario is in WAITING state
 *   optimization running lock exists  ==>  scenario is in RUNNING state
 *   No more relevant lock   ==>  scenario is in COMPLETED or CANCELED states (depends on what happened)
 * </pre>
 * </p>
 * <p>
 * Each subclass implements the handlers in order to react on transitions to some precise state.
 * </p>
 */
abstract class ScenarioSolveStateController {

  public static final String COPYRIGHT_NOTICE = 
    "Copyright IBM Corporation 2005,2012";

  /** Recorded <em>previous</em> lock per scenario */
  private final Map<IloScenario,Collection<IloLock>> _scenarioToLocks = new HashMap<IloScenario,Collection<IloLock>>(); 

  /** Current state for each scenario being tracked */
  private final Map<IloScenario,ScenarioSolveState> _scenarioToState = Collections.synchronizedMap(new HashMap<IloScenario,ScenarioSolveState>());

  /** Single scenario listener used for all scenario tracked */
  private final IloScenarioListener _scenarioListener = new IloScenarioListener() {
    public void notifyChanged(IloScenarioEvent evt) {
      onScenarioChanged(evt.getSource());
    }
  };
    
  /**
   * This initialization method <b>must</b> be called
   * synchronously as soon as a scenario is being submitted 
   * to solve. Otherwise, one can lose track of some transitions.
   * @param scenario The Ilo scenario being tracked
   * @param taskDetails The details of the submitted task
   */
  public synchronized void onSubmit(final IloScenario scenario, TaskDetails taskDetails) {
    // An empty lock list is recorded first, so the initial check below treats any optimization
    // lock already present as newly appeared.
    _scenarioToLocks.put(scenario,new ArrayList<IloLock>());
    ScenarioSolveState state = new ScenarioSolveState(scenario,taskDetails);
    _scenarioToState.put(scenario,state);
    // The observer is attached before the first onScenarioChanged call, so a transition found at
    // submission still reaches the handlers.
    state.addObserver(
      new ScenarioSolveStateObserver() {
        public void update(ScenarioSolveState state) {
          if(state.getCurrentState() == ScenarioSolveState.SolveState.WAITING) {
            onTaskWaiting(state.getScenario(), state.getDetails());        
          } else if (state.getCurrentState() == ScenarioSolveState.SolveState.RUNNING) {
            onTaskRunning(state.getScenario(), state.getDetails());
          } else if (state.getCurrentState() == ScenarioSolveState.SolveState.CANCELED) {
            onTaskCanceled(state.getScenario(), state.getDetails());
          } else if (state.getCurrentState() == ScenarioSolveState.SolveState.CANCELED_BY_OTHER_USER) {
            // The flag is true only when the state just before the cancellation was RUNNING.
            onTaskCanceledByOtherUser(state.getScenario(), state.getDetails(), 
              state.getPreviousState() == ScenarioSolveState.SolveState.RUNNING);
          } else if (state.getCurrentState() == ScenarioSolveState.SolveState.COMPLETED) {
            onTaskCompleted(state.getScenario(), state.getDetails());
          }
        }
      });
    // The listener is registered before the locks present at submission are evaluated, so a lock
    // change made in between is still reported.
    AbstractSolveQueue.LOG.fine("Registering listener with " + scenario);
    ilog.odm.datasvc.internal.IloScenario.As.internal(scenario).addListener(_scenarioListener);
    onScenarioChanged(scenario);
  }

  /**
   * Clean artifacts that were used to track this scenario: the scenario
   * listener is unregistered and the recorded locks and state are dropped.
   * 
   * @param scenario
   */
  public synchronized void onCompletion(IloScenario scenario) { 
    AbstractSolveQueue.LOG.fine("Unregistering listener with " + scenario);
    ilog.odm.datasvc.internal.IloScenario.As.internal(scenario).removeListener(_scenarioListener);
    _scenarioToLocks.remove(scenario);
    _scenarioToState.remove(scenario);
  }
  
  /**
   * Not synchronized. Holding this object's monitor during the wait would block onScenarioChanged,
   * which is synchronized, for the whole wait.
   */
  public void waitForCompletion (IloScenario scenario, long timeOut) throws InterruptedException {
    IloProcessingServiceMessageCodes.CIVOO0008I_waiting_on_task_completion_for_scenario.log (scenario);
    ScenarioSolveState state = _scenarioToState.get(scenario);
    // The state is null when the scenario was never submitted or onCompletion already dropped it.
    // The method then returns at once.
    if(state == null) {
      AbstractSolveQueue.LOG.fine("Scenario has no (more) ongoing task. Reason can be that its solve has already ended, or that it was never submitted for solve.");
      return;
    }
    state.waitForCompletion(timeOut);
    IloProcessingServiceMessageCodes.CIVOO0009I_scenario_task_completed.log (scenario);
  }
  
  /**
   * Scenario is doomed to leave the WAITING state if it doesn't
   * get canceled priorly.
   * @param scenario
   * @param details
   */
  protected abstract void onTaskWaiting(IloScenario scenario, TaskDetails details);
  
  /**
   * Warning : under certain circumstances, this might never get called.
   * Skipping the RUNNING state for example.
   * Or reaching the end of the procedure even if the runnning state was passed.
   * @param scenario
   * @param details
   */
  protected abstract void onTaskRunning(IloScenario scenario, TaskDetails details);

  /**
   * Scenario has been canceled. 
   * This actually means the <em>whole</em> procedure was vetoed by
   * the user who belongs to this data service instance.
   * @param scenario
   */
  protected abstract void onTaskCanceled(IloScenario scenario, TaskDetails details);

  /**
   * A third party decided to abort this procedure.
   * 
   * @param scenario
   * @param endState : says wether task was in <em>ongoing</em> state (RUNNING) 
   *   or not (WAITING).
   */
  protected abstract void onTaskCanceledByOtherUser(IloScenario scenario, TaskDetails details, boolean endState);
  
  /**
   * Scenario has completed. Means 'solved', not 'canceled' or whatever.
   * @param scenario
   */
  protected abstract void onTaskCompleted(IloScenario scenario, TaskDetails details);
  
  /**
   * {@link IloScenarioListener} callback
   * @param scenario
   */
  protected synchronized void onScenarioChanged(IloScenario scenario) {
    ScenarioSolveState state = _scenarioToState.get(scenario);
    Collection<IloLock> oldLocks = _scenarioToLocks.get(scenario);
    // The locks are copied so the snapshot stored at the end does not change along with the
    // scenario.
    Collection<IloLock> newLocks = new ArrayList<IloLock>(scenario.getLocks());
    boolean keepTracking=true;
    if(oldLocks == null || state == null) {
      // Some unknown scenario just called us back. Ignore.
      return;
    }
    
     // A waiting lock whose optimization locks are not held by the optimization service user is
     // ignored. The stored snapshot is left unchanged, so the next change is compared against the
     // older locks.
     if (OptimizationLocks.hasOptimizationWaitingLock(newLocks) && !isHeldByOptimizationServiceUser(newLocks)) {
       return;
     }
      // Update status (no lock update yet)
      // ----------------------------------
      if(!OptimizationLocks.hasOptimizationWaitingLock(oldLocks) && OptimizationLocks.hasOptimizationWaitingLock(newLocks)) {
        state.reachState(ScenarioSolveState.SolveState.WAITING);
      }
      if(!OptimizationLocks.hasOptimizationRunningLock(oldLocks) && OptimizationLocks.hasOptimizationRunningLock(newLocks)) {
        state.reachState(ScenarioSolveState.SolveState.RUNNING);
      }
      // Completion needs an optimization lock in the previous snapshot and none now.
      if( (OptimizationLocks.hasOptimizationWaitingLock(oldLocks)||OptimizationLocks.hasOptimizationRunningLock(oldLocks)) &&
          !OptimizationLocks.hasOptimizationWaitingLock(newLocks) && !OptimizationLocks.hasOptimizationRunningLock(newLocks)) {
        // Complete tracking
        ilog.odm.datasvc.internal.IloScenario.As.internal(scenario).removeListener(_scenarioListener);
        // Reloads from the repository so the solve report read next reflects the finished task.
        scenario.revertFromRepository();
        if(IloScenarioHelper.getSolveReport(scenario).getExecutionStatus().wasCanceled()) {
          // A cancellation that carries an error message is reported as done by another user.
          // Without a message, it is reported as a local cancel.
          if(IloScenarioHelper.getSolveReport(scenario).getErrorReport().getErrorMessage() != null) {
            state.reachState(ScenarioSolveState.SolveState.CANCELED_BY_OTHER_USER);
          } else {
            state.reachState(ScenarioSolveState.SolveState.CANCELED);
          }
        } else {
          state.reachState(ScenarioSolveState.SolveState.COMPLETED);
        }
        // Done, in all case we now stop the tracking
        keepTracking=false;
        // Drops both map entries. keepTracking is false, so the put below cannot re-create the
        // lock entry.
        onCompletion(scenario);
      }
      // Update locks
      // ------------
      if(keepTracking) {
        _scenarioToLocks.put(scenario,newLocks);
      }
  }

  private boolean isHeldByOptimizationServiceUser(Collection<IloLock> locks) {
    for (IloLock lock : locks) {
      // Assumes every lock is the internal implementation. Any other lock type throws
      // ClassCastException.
      ilog.odm.datasvc.internal.IloLock lockinternal = (ilog.odm.datasvc.internal.IloLock) lock;
      // Only waiting or running optimization locks count, and only when their locker's name equals
      // this literal.
      if ((OptimizationLocks.isOptimizationWaitingLock(lockinternal) || OptimizationLocks.isOptimizationRunningLock(lockinternal)) && "__optimservice".equals(lockinternal.getLocker().getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Unsynchronized read of the synchronized map. Untracked scenarios give false.
   */
  public boolean isWaiting(IloScenario scenario) {
  	ScenarioSolveState state = _scenarioToState.get(scenario);
  	return state!=null && state.getCurrentState()==ScenarioSolveState.SolveState.WAITING;
  }
  
  public boolean isRunning(IloScenario scenario) {
  	ScenarioSolveState state = _scenarioToState.get(scenario);
  	return state!=null && state.getCurrentState()==ScenarioSolveState.SolveState.RUNNING;
  }
  
  void shutdownNow() {
    // toArray on the synchronized view takes a consistent snapshot. Each shutdownNow then runs
    // without holding the map's lock.
    ScenarioSolveState[] states = _scenarioToState.values().toArray(new ScenarioSolveState[0]); 
    for(ScenarioSolveState state:states) { 
      state.shutdownNow();
    }
  }
}
