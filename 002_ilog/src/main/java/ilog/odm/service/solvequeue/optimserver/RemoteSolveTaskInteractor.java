/*
 * A solve-task interactor that sends relaxation controls to the remote job as named interactions
 * and reads the solve report from the scenario after waiting for completion.
 */
package ilog.odm.service.solvequeue.optimserver;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.service.solvequeue.RunningSolveTaskInteractor;

class RemoteSolveTaskInteractor extends RemoteOptimTaskInteractor
    implements RunningSolveTaskInteractor {

	/**
	 * Current copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 
	
    public RemoteSolveTaskInteractor(String jobId, IloScenario scenario,
            RemoteSolveQueue queue) {
        super(jobId, scenario, queue);
    }

    @Override
    public void skipRelaxationMinimization() {
        sendInteraction("SKIP_RELAXATION_MINIMIZATION");
    }

    @Override
    public void nextRelaxationPriority() {
        sendInteraction("NEXT_RELAXATION_PRIORITY");
    }
    
	/**
	 * Waits through awaitTaskCompletion with the given timeout, then reads the solve report stored
	 * on the scenario.
	 */
	public IloSolutionReport awaitAndGetResult(long timeOut) throws InterruptedException {
		awaitTaskCompletion(timeOut);
		return IloScenarioHelper.getSolveReport(_scenario);
	}
    

}
