/*
 * Runs a find-goal-bounds task by handing the scenario, goal id, ignore priority name and time
 * limit to the optimization service, whose boolean result it returns. It also swaps in an
 * interactor that can skip the bound search currently running; that request is forwarded to the
 * same service.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.internal.IloFindGoalBoundsTaskExecutionController;
import ilog.odm.processingsvc.internal.IloTaskExecutionController;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.service.solvequeue.RunningSearchBoundsTaskInteractor;

import java.util.List;

public class IloFindGoalBoundsTaskExecutionControllerImpl extends
		IloAbstractOplTaskExecutionController implements
		IloFindGoalBoundsTaskExecutionController {

	public IloFindGoalBoundsTaskExecutionControllerImpl(IloProcessingService ps,
			IloExecutionScope scope, IloTaskConfig config,
			IloTaskInputOutput io, List<IloTaskExecutionController> tasks) {
		super(ps, scope, config, io, tasks);
		// Replaces the interactor set up by the parent with one that also implements
		// RunningSearchBoundsTaskInteractor.
		_interactor = new InteractorAdapter();
	}

	public IloFindGoalBoundsInputOutputImpl getInputOutput() {
		return (IloFindGoalBoundsInputOutputImpl) super.getInputOutput();
	}

	public boolean executeImpl() throws IloJobListenerException {
		final long timeLimit = getInputOutput().getTimeLimit();
		// Turns milliseconds into whole seconds, rounding up: 1500 gives 2, 1000 gives 1 and 0
		// gives 0, while -1 is passed through unchanged.
		final int maxTime = (timeLimit == -1) ? -1 :
			(int) Math.ceil(timeLimit / 1000.0);
		final boolean res = _optiService.findGoalBounds(getExecutionScope()
				.getScenario(), getInputOutput().getGoalId(),
				getInputOutput().getDecisionPriority(getInputOutput().getGoalBoundIgnorePriority()).getName(), maxTime);
		return res;
	}

	public void skipCurrentBoundSearch() {
		try {
			_optiService.skipCurrentGoalBoundSearch();
		} catch (Exception e) {
			// Wraps any exception, checked ones included, in an unchecked one, so callers of the
			// interactor need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Adds bound-search skipping to the parent's interactor by calling the enclosing controller.
	 */
	class InteractorAdapter extends IloAbstractOplTaskExecutionController.InteractorAdpater implements RunningSearchBoundsTaskInteractor {
		public void skipCurrentBoundSearch() {
			IloFindGoalBoundsTaskExecutionControllerImpl.this.skipCurrentBoundSearch();
		}
	}
}
