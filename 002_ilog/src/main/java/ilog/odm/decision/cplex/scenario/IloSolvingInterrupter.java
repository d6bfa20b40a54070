package ilog.odm.decision.cplex.scenario;

import ilog.odm.decision.cplex.IloConcertController;
import ilog.odm.newDecision.OptimResultUpdateData;
import ilog.odm.scenario.IloIntermediateResultListener;
import ilog.odm.scenario.IloJobListenerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Carries control requests to a running solve: skip flags, solution acceptance, abort and periodic
 * result refresh. Each flag stays set until its reset method is called.
 */
public class IloSolvingInterrupter
{
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private volatile boolean _skipRelaxingPhase = false;
    
    private volatile boolean _skipPriority = false;
    
    private volatile boolean _skipGoal = false;
    
    private volatile boolean _isInterruptionRequired = false;
    
    /**
     * Zero means no interruption yet, so the first isInterruptionRequired call returns true.
     */
    private long _lastInterruptionTime = 0;
    
    /**
     * Minimal delay between two interruptions, in milliseconds.
     */
    private final int _timeDelayMs = 1000;
    
    private IloIntermediateResultPublisher _publisher = null;

    private IloIntermediateResultListener _resultListener = null;

    private volatile boolean _isSolutionAccepted = false;
    
    /**
     * Listeners are notified in the order they were added; a listener added twice is notified
     * twice.
     */
    private final Collection<ControlActionListener> _actionListeners = new ArrayList<ControlActionListener>(1);

    private IloConcertController _controller = null;
    
    public void setIntermediateSolutionPublisher(IloIntermediateResultPublisher publisher){
        _publisher = publisher;
    }

    /**
     * Sets the result listener used in the client application.
     * @param listener Object to set.
     */
    public void setUpdateListener(
            IloIntermediateResultListener listener) {
        this._resultListener = listener;
    }    
    
    public void requestResultRefresh(){
        _isInterruptionRequired = true;
    }

    /**
     * Skips all the execution tasks.
     */
    public void skipCurrentExecutionTask(){
        // Sets both relaxation flags, and each one sends its own listener notification.
        skipRelaxationPriority();
        skipRelaxationMinimization();
    }
    
    /**
     * Skips the priority task.
     */
    public synchronized void skipRelaxationPriority(){
        _skipPriority = true;
        controlActionHappened("skipRelaxtionPriority");
    }
    
    public boolean isSkippingRelaxationPriority(){
        return _skipPriority;
    }
    
    public void resetSkippingRelaxationPriority(){
        _skipPriority = false;
    }

    /**
     * Skips the minimization step.
     */
    public synchronized void skipRelaxationMinimization(){
        this._skipRelaxingPhase = true;
        controlActionHappened("skipRelaxtionMinimization");
    }
    
    /**
     * Returns whether the relaxing phase is skipped.
     */
    public boolean isSkippingRelaxingPhase(){
        return this._skipRelaxingPhase;
    }
    
    /**
     * Resets the flag of current minimization process.
     */
    public void resetSkippingRelaxingPhase(){
        this._skipRelaxingPhase = false;
    }

    
    public synchronized void skipCurrentGoalBoundSearch() {
        this._skipGoal = true;
        controlActionHappened("skipGoalBoundSearch");
    }
    
    /**
     * Returns whether the current goal bound search is skipped.
     */
    public boolean isSkippingGoal(){
        return this._skipGoal;
    }
    
    
    /**
     * Resets the flag of the goal bound search.
     */
    public void resetSkipGoal(){
        this._skipGoal = false;
    }
    
    
    /**
     * Turns true once more than 1000 ms have passed since the last interrupt. Reading it does not
     * clear the flag; only interrupt does.
     */
    public boolean isInterruptionRequired(){
        long l = System.currentTimeMillis();
        if(l - _lastInterruptionTime > _timeDelayMs){
            _isInterruptionRequired = true;
        }
        return _isInterruptionRequired;
    }
    
    /**
     * Publishes the intermediate result and notifies the update listener
     * when it contains a solution.
     * @throws IloJobListenerException 
     */
    public void interrupt() throws IloJobListenerException{
        // The flag and time are reset before publishing, so the delay counts from the start of
        // this interruption even if publishing throws.
        _isInterruptionRequired = false;
        _lastInterruptionTime = System.currentTimeMillis();
        if(_publisher != null){
            OptimResultUpdateData data = _publisher.publishIntermediateResult();
            // The listener is told only when the intermediate result holds a solution, and it
            // receives the time of this interruption.
            if(data.getOptimResultStatus().hasSolution() && _resultListener != null ){
                _resultListener.goalUpdateHappened(true, data.getGoalReport(), _lastInterruptionTime);
            }
        }
    }
    
    
    
    /**
     * Returns the result listener.
     * @return the result listener.
     */
    public IloIntermediateResultListener getUpdateListener() {
        return _resultListener;
    }
    
    
    /**
     * Abort the solver.
     */
    public void abort(){
        // Without a controller the abort does nothing and no listener is notified.
        if (_controller != null) {
            _controller.abort();
            controlActionHappened("abort");
        }
    }
    
    /**
     * Accepts current solution.
     */
    public void acceptCurrentSolution(){
        // Only records acceptance; the solve reads it through isSolutionAccepted.
        _isSolutionAccepted = true;
        controlActionHappened("acceptSolution");
    }
    
    public void resetSolutionAccepted(){
        _isSolutionAccepted = false;
    }
    
    public boolean isSolutionAccepted(){
        return _isSolutionAccepted;
    }
    
    public void addControlActionListener(ControlActionListener listener){
        _actionListeners.add(listener);
    }
    
    
    public void removeControlActionListener(ControlActionListener listener){
        _actionListeners.remove(listener);
    }
    
    
    /**
     * Notifies all the control action listeners.
     * @param action name of the action
     */
    private void controlActionHappened(String action) {
        Iterator<ControlActionListener> iterator = _actionListeners.iterator();
        while (iterator.hasNext()) {
            ControlActionListener controlAction = iterator.next();
            controlAction.actionHappened();
            
        }
        
    }

    public void setController(IloConcertController controller) {
        this._controller = controller;
    }
   

  /**
   * Called after each control action; the listener is not told which action happened.
   */
  public interface ControlActionListener{
     public void actionHappened();  
  }
}
