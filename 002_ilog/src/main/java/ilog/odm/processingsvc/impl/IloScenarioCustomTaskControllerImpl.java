/*
 * Controller for a custom scenario task that turns engine phase changes into completion updates
 * and passes named interactions to the running task. It registers itself as a progress observer
 * with the task interactor when the task starts and removes itself in dispose. Progress updates
 * are received but ignored.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloCustomTaskController;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.OptimProgressObserver;
import ilog.odm.scenario.OptimProgressUpdate;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.service.solvequeue.CustomTaskInteractor;
import ilog.odm.service.solvequeue.RunningOptimTaskInteractor;

import java.util.List;
import java.util.Map;

public class IloScenarioCustomTaskControllerImpl extends
		IloAbstractScenarioTaskController implements IloCustomTaskController, OptimProgressObserver  {

	public IloScenarioCustomTaskControllerImpl(IloProcessingService ps,
			IloExecutionScope scope, IloTaskConfig config,
			IloTaskInputOutput io, List<IloTaskController> tasks) {
		super(ps, scope, config, io, tasks);
	}

   /**
    * The phase name becomes the completion phase; if the phase has parameters, the first is parsed
    * as an integer completion level, for example ["40"] gives 40. A value that is not an integer
    * throws NumberFormatException. Listeners are notified once in either case.
    */
   public final void enginePhaseChanged(IloEnginePhase newPhase) throws IloJobListenerException {
       setCompletionPhase(newPhase.getName());
       if(newPhase.getParameters().length > 0)
           setCompletionLevel(Integer.parseInt(newPhase.getParameters()[0]));
       notifyCompletionChanged();
   }
   
   /**
    * Left empty, so progress updates do not change completion.
    */
   public final void progressUpdateHappened(OptimProgressUpdate update) throws IloJobListenerException {   
   }
   
   /**
    * Registers as an observer before passing the event to the parent, so phase changes reach this
    * controller.
    */
   public void eventTaskStarted(RunningOptimTaskInteractor taskInteractor) throws IloJobListenerException {
       taskInteractor.addOptimProgressObserver(this);
       super.eventTaskStarted(taskInteractor);
   }
   
   /**
    * Does nothing if no interactor was ever set, for instance when the task never started.
    */
   public void dispose(){
	   RunningOptimTaskInteractor taskInteractor = getTaskInteractor();
	   if(taskInteractor != null)
		   taskInteractor.removeOptimProgressObserver(this);
   }

	public IloScenarioCustomInputOutputImpl getInputOutput() {
		return (IloScenarioCustomInputOutputImpl) super.getInputOutput();
	}
	
	public void sendInteraction(String interaction, Map<String, String> parameters) {
		// Throws if no interactor is present, and a ClassCastException if the interactor is not a
		// CustomTaskInteractor.
		CustomTaskInteractor taskInteractor = (CustomTaskInteractor) getNonNullTaskInteractorOrThrowBadStateException();
		taskInteractor.interaction(interaction, parameters);
	}

}
