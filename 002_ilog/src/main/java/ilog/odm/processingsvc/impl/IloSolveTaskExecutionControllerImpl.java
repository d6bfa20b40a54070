/*
 * Solves a scenario through the optimization service with a time limit and a relaxation flag from
 * the task's input/output. Relaxation controls and the current objective are exposed through an
 * interactor adapter. Checked exceptions from the relaxation calls are rethrown unchecked.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.internal.IloSolveTaskExecutionController;
import ilog.odm.processingsvc.internal.IloTaskExecutionController;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.OptimProgressUpdate;
import ilog.odm.service.solvequeue.RunningSolveTaskInteractor;

import java.util.List;

public class IloSolveTaskExecutionControllerImpl extends
		IloAbstractOplTaskExecutionController implements
		IloSolveTaskExecutionController {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public IloSolveTaskExecutionControllerImpl(IloProcessingService ps,
			IloExecutionScope scope, IloTaskConfig config, IloTaskInputOutput io,
			List<IloTaskExecutionController> tasks) {
		super(ps, scope, config, io, tasks);
		// Installs the adapter below so the solve queue can reach the relaxation controls.
		_interactor = new InteractorAdapter();
		
	}

	@Override
	public IloSolveInputOutputImpl getInputOutput() {
		return (IloSolveInputOutputImpl) super.getInputOutput();
	}
	
	@Override
	public boolean executeImpl() throws IloJobListenerException {
		long timeLimit = getInputOutput().getTimeLimit();
		// -1 means no limit and passes through unchanged; otherwise milliseconds become whole
		// seconds rounded up, e.g. 1500 gives 2 and 1000 gives 1.
		int maxTime = timeLimit == -1 ? -1  : (int)Math.ceil(timeLimit / 1000.0);			
		// The abort flag is only checked here, before the solve starts.
		if (isAborted()) {
			return false;
		}
        boolean res = _optiService.solve(getExecutionScope().getScenario(),
        		maxTime, getInputOutput().getAllowRelaxations());
     return res;
        
	}

	@Override
	public void nextRelaxationPriority() {
		try {
			_optiService.skipRelaxationPriority();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void skipRelaxationMinimization() {
		try {
			_optiService.skipRelaxationMinimization();	
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public double getCurrentObjective() {
		// NaN until the first progress update arrives, so callers must test with Double.isNaN
		// rather than compare values.
		OptimProgressUpdate lastOptimProgressUpdate = _interactor.getLastOptimProgressUpdate();
		if (lastOptimProgressUpdate == null) {
			return Double.NaN;
		}else {
			return lastOptimProgressUpdate.getNewCurrentObjective();
		}
	}

	/**
	 * Routes the solve queue's relaxation requests to the outer controller's methods.
	 */
	class InteractorAdapter extends IloAbstractOplTaskExecutionController.InteractorAdpater implements RunningSolveTaskInteractor {

		@Override
		public void skipRelaxationMinimization() {
			IloSolveTaskExecutionControllerImpl.this.skipRelaxationMinimization();
		}

		@Override
		public void nextRelaxationPriority() {
			IloSolveTaskExecutionControllerImpl.this.nextRelaxationPriority();
		}
	}
}
