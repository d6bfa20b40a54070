package ilog.odm.service.solvequeue.optimserver;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odm.scenario.OptimProgressObserver;
import ilog.odm.scenario.OptimProgressUpdate;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.service.solvequeue.AbstractSolveQueue;
import ilog.odm.service.solvequeue.RunningOptimTaskInteractor;
import ilog.odms.common.IloForbiddenException;
import ilog.odms.optimserver.job.IloIllegalJobStatusException;
import ilog.odms.optimserver.job.IloJobInteractionException;
import ilog.odms.optimserver.job.IloJobProgressItem;
import ilog.odms.optimserver.job.IloUnknownJobException;
import ilog.odms.utils.logging.IloExecContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

/**
 * Object in charge of tracking a solve procedure by polling for
 * events and sending interactions to the optim server.
 */
class RemoteOptimTaskInteractor implements RunningOptimTaskInteractor {

  public static final String COPYRIGHT_NOTICE = 
    "Copyright IBM Corporation 2005,2012";

  /**
   * Scenario that is being or has been the subject of this task.
   */
  protected final IloScenario _scenario;
  private final RemoteSolveQueue _queue;
  
  /** Timeout for interactions with the optim server <em>used in practice</em>. */ 
  private final int _interactionTimeoutInSeconds = 60;
  /** Max number of progress items inspected at every polling */ 
  private final int _maxProgressItemCount = 100;
  /** Delay between two successive polling */ 
  private final int _pollForProgressIntervalInMillis = 500;

  /** All registered observers */
  private final List<OptimProgressObserver> _observers = Collections.synchronizedList(new ArrayList<OptimProgressObserver>());
  
  /** Current polling status */
  private final AtomicBoolean _isPolling = new AtomicBoolean(false);
  /** Lower bound of next time interval for progress events query */ 
  private final AtomicLong _lastUpdatedTime = new AtomicLong(0);

  /**
   * Written in the synchronized pollEvents and read by the synchronized getters. toString reads it
   * without the lock.
   */
  private OptimProgressUpdate _lastOptimProgressUpdate; 
  private IloEnginePhase _currentEnginePhase;

  /**
   * Will be set at each polling, and allows to cancel a completed task 
   * if polling caused the retrieval of a task completed event.
   * Does not allow to cancel the current polling
   */
  private final AtomicReference<ScheduledFuture<Object>> _nextScheduledTaskController = new AtomicReference<ScheduledFuture<Object>>(null);
  
  /** Flag initially set to <code>false</code> and set to <code>true</code> by any interaction sending
  * an ABORT action to the Optim Server. */
  private final AtomicBoolean _isAborted = new AtomicBoolean(false);


  /**
   * Ctor.
   * @param scenario
   * @param queue
   */
  public RemoteOptimTaskInteractor(IloScenario scenario, RemoteSolveQueue queue) {
    // The job id stays null until setJobId is called.
    this(null,scenario,queue);
  }
  
  /**
   * Ctor.
   * @param jobId
   * @param scenario
   * @param queue
   */
  public RemoteOptimTaskInteractor(String jobId, IloScenario scenario, RemoteSolveQueue queue) {
    _jobId = jobId;
    _scenario = scenario;
    _queue = queue;
  }
  
  //________________________________________________________________________________    
  // Job id handling.
  //________________________________________________________________________________    

  public void setJobId(String jobId) {
    _jobId = jobId;
  }
  public String getJobId() {
    return _jobId;
  }
  /**
   * Volatile so that an id set from one thread is seen by polling tasks running on scheduler
   * threads.
   */
  private volatile String _jobId;


  //________________________________________________________________________________
  // Implementation of OptimTaskInteractor
  //________________________________________________________________________________    
  
  @Override
  public IloScenario getScenario() {
    return _scenario;
  }
  
  public void dispose() {
    stopPollingThread();
  }

  @Override
  public void abort() {
    // Set before sending, so isAborted is true even if the interaction fails. Interaction failures
    // are only logged.
    _isAborted.set(true);
    sendInteraction("ABORT");
  }

  @Override
  public void acceptCurrentSolution() {
    sendInteraction("ACCEPT_CURRENT_SOLUTION");
  }
  
  @Override
  public synchronized void addOptimProgressObserver(OptimProgressObserver observer) {
    _observers.add(observer);
    // Adding an observer starts polling. Removing the last observer does not stop it.
    startPolling();
  }

  @Override
  public synchronized void removeOptimProgressObserver(OptimProgressObserver observer) {
    _observers.remove(observer);
  }

  @Override
  public synchronized IloEnginePhase getCurrentEnginePhase() {
    return _currentEnginePhase;
  }
  
  @Override
  public synchronized OptimProgressUpdate getLastOptimProgressUpdate() {
    return _lastOptimProgressUpdate;
  }

  
  public void interaction(String interaction, Map<String,String> parameters) {
    Map<String,String> interactParameters = new HashMap<String,String>();
    // Caller parameters are applied after the action, so an "odme.interact.action" entry in them
    // replaces it.
    interactParameters.put("odme.interact.action", interaction);
    if(parameters != null) {
      interactParameters.putAll(parameters);
    }
    try {
      AbstractSolveQueue.LOG.fine("Interacting with job "+_jobId+" and params "+interactParameters);
      // Waits up to 60 seconds for the server.
      _queue.getJobManager().interact(_jobId, interactParameters, _interactionTimeoutInSeconds);
    } catch (IloUnknownJobException e) {
      IloProcessingServiceMessageCodes.CIVOO0030W_job_no_longer_exists.log(_jobId);
    } catch (IloJobInteractionException e) {
        IloProcessingServiceMessageCodes.CIVOO0029W_error_occurred_during_server_interaction.log(e);
    } catch (IloForbiddenException e) {
      IloProcessingServiceMessageCodes.CIVOO0041E_forbidden.log(e);
    } 
  }
  
  protected void sendInteraction(String interaction) {
    interaction(interaction,null);
  }

  @Override
  public void awaitTaskCompletion(long timeOut) throws InterruptedException {
    _queue.awaitTaskCompletion(_scenario, timeOut);
  }

  //________________________________________________________________________________    
  // Remotely polling for progress.
  //________________________________________________________________________________

  synchronized void startPolling() {
    // Starts at most once, and only with at least one observer.
    if(!_isPolling.get() && !_observers.isEmpty()) {
      RemoteSolveQueue.LOG.fine("Starting polling for progress events for scenario "+_scenario+" and job "+_jobId+"");
      _isPolling.set(true);
      schedulePolling();
    }
  }
  
  /**
   * Just after the notice of progress completion, there might still be some progress events
   * that were not polled yet. We make sure all the remaining ones are retrieve immediately.
   */
  void finishPolling() {
    RemoteSolveQueue.LOG.fine("Stopping polling for progress events for scenario "+_scenario+" and job "+_jobId+"");
    // Scheduling stops before the drain, so no new round starts. A round already running finishes.
    // pollEvents is synchronized, so it never interleaves with the drain.
    stopPollingThread();
    pollAllRemainingEvents();
    RemoteSolveQueue.LOG.fine("Completed polling for progress events for scenario "+_scenario+" and job "+_jobId+"");
  }

  private void stopPollingThread() {
    _isPolling.set(false);
    ScheduledFuture<Object> scheduledFuture = _nextScheduledTaskController.get();
    if(scheduledFuture != null) {
      scheduledFuture.cancel(false); // Do not interrupt current polling
    }
  }
  
  private void pollAllRemainingEvents() {
    // Ends on 0 (no events or no job id) or -1 (error). At most 100 items are fetched per call, so
    // 250 pending events take calls returning 100, 100, 50, then 0.
    while(pollEvents() > 0) {
      // Call until all events consumed. 
    }
  }

  private synchronized void schedulePolling() {
    RemoteSolveQueue.LOG.fine("Scheduling next with interval="+_pollForProgressIntervalInMillis+" ms");
   // The next round is scheduled only after the current one ends. Rounds never overlap, and there
   // are 500 ms between the end of one and the start of the next.
   _nextScheduledTaskController.set(_queue.schedule(new PollAndDispatchTask(), _pollForProgressIntervalInMillis));
  }

  private class PollAndDispatchTask implements Runnable {
    /**
     * Captured in the scheduling thread and restored in the polling thread when run executes.
     */
    private final IloExecContext.ExecAtomContext _logContext = IloExecContext.registerNewDeferredWork();
    PollAndDispatchTask() {
    }
    @Override
    public void run() {
      IloExecContext.setDeferredWorkContext(_logContext);
      try {
        // Rechecked because cancel(false) does not stop a task that has already started.
        if(_isPolling.get()) {
          try {
            pollEvents();
          } finally {
            // Rechecked in finally because pollEvents may have stopped polling when the job
            // vanished or ended.
            if(_isPolling.get()) {
              schedulePolling();
            }
          }
        }
      } finally {
        IloExecContext.clearDeferredWorkContext();
      }
    }
  }

  private synchronized int pollEvents() {
    // Returning 0 ends a drain loop at once.
    if (_jobId==null) {
        // Not possible to poll task progress before the job is submitted since there is no JobId known
        // no need to log.
    	return 0;
    }
    IloExecContext.beginExecutionAtom(RemoteSolveQueue.LOG, Level.FINE, "Polling solve progress events from Optim Server");
    boolean successAtom = false;
    try {
      RemoteSolveQueue.LOG.fine("Checking for progress of job "+_jobId+" starting from time "+_lastUpdatedTime);
      IloJobProgressItem[] items = _queue.getJobManager().getProgress(_jobId, _lastUpdatedTime.get(), _maxProgressItemCount);
      RemoteSolveQueue.LOG.fine("Found "+items.length+" progress events");
      for(int i=0; i<items.length; i++) {
        // The query's lower bound moves to the newest creation time seen. max keeps it from going
        // back if items arrive out of order.
        _lastUpdatedTime.set(Math.max(_lastUpdatedTime.get(), items[i].getCreatedAt().getTime()));
        // Converted events of other types are only logged.
        Object event = TaskProgressSerializer.convert(items[i]);
        RemoteSolveQueue.LOG.fine("event["+i+"] type="+event.getClass().getSimpleName()+" value: "+event);
        if (event instanceof OptimProgressUpdate) {
          // Stored before firing, so an observer calling the getter from this thread sees the new
          // value.
          _lastOptimProgressUpdate = (OptimProgressUpdate) event;
          fireProgressUpdateHappened(_lastOptimProgressUpdate);
        } else if (event instanceof IloEnginePhase) {
          _currentEnginePhase = (IloEnginePhase) event;
          fireEnginePhaseChanged(_currentEnginePhase);
        } 
      }
      successAtom = true;
      // The count drives the drain loop in pollAllRemainingEvents.
      return items.length; 
    } catch (IloUnknownJobException e) {
      IloProcessingServiceMessageCodes.CIVOO0030W_job_no_longer_exists.log(_jobId);
      // The job is gone: polling stops, and -1 ends any drain loop.
      stopPollingThread();
      return -1;
    } catch (IloIllegalJobStatusException e) {
      // The job is no longer running on the server: stop polling on it.
      AbstractSolveQueue.LOG.log(Level.FINE,"Job "+_jobId+" is not running anymore in the server (completed, or aborted, or whatever). Stop polling on it.");
      stopPollingThread();
      return -1; 
    } catch (Throwable e) {
      // Do not interrupt the whole process if anything goes wrong : just log it immediately.
      AbstractSolveQueue.LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
      return -1;
    } finally {
      IloExecContext.endExecutionAtom(successAtom);
    }
  }

  
  //________________________________________________________________________________
  // Utilities
  //________________________________________________________________________________
  
  private void fireEnginePhaseChanged(IloEnginePhase phase) {
    RemoteSolveQueue.LOG.fine("fireEnginePhaseChanged("+phase+") to "+_observers.size()+" OptimProgressObserver");
    // The observers are copied, so they can add or remove observers during dispatch. An exception
    // from one observer does not skip the rest.
    OptimProgressObserver[] observers = _observers.toArray(new OptimProgressObserver[0]);
    for(OptimProgressObserver observer:observers) {
      try {
        RemoteSolveQueue.LOG.fine("progressUpdateHappened("+phase+") to "+observer+" of class "+observer.getClass().getSimpleName());
        observer.enginePhaseChanged(phase);
      } catch (Exception e) {
        IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(e);
      }
    }
  }
  
  private void fireProgressUpdateHappened(OptimProgressUpdate update) {
    RemoteSolveQueue.LOG.fine("fireProgressUpdateHappened("+update+") to "+_observers.size()+" OptimProgressObserver");
    OptimProgressObserver[] observers = _observers.toArray(new OptimProgressObserver[0]);
    for(OptimProgressObserver observer:observers) {
      try {
        RemoteSolveQueue.LOG.fine("progressUpdateHappened("+update+") to "+observer+" of class "+observer.getClass().getSimpleName());
        observer.progressUpdateHappened(update);
      } catch (Exception e) {
        IloProcessingServiceMessageCodes.CIVOO0027W_error_occurred_in_listener.log(e);
      }
    }
  }
  
  @Override
  public String toString() {
    // Reads the phase and last update without the monitor.
    return super.toString()+"[scenario="+_scenario+",job="+_jobId+",currentPhase="+_currentEnginePhase+",lastProgress="+_lastOptimProgressUpdate+"]";
  }

  @Override
  public boolean isAborted() {
    return _isAborted.get();
  }
}
