/*
 * Controller for a find-goal-bounds task that reuses the OPL task controller's behaviour from its
 * parent.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloFindGoalBoundsTaskController;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskInputOutput;

import java.util.List;

public class IloFindGoalBoundsTaskControllerImpl extends
		IloAbstractOplTaskController implements IloFindGoalBoundsTaskController {

	public IloFindGoalBoundsTaskControllerImpl(IloProcessingService ps,
			IloExecutionScope scope, IloTaskConfig config,
			IloTaskInputOutput io, List<IloTaskController> tasks) {
		super(ps, scope, config, io, tasks);
	}

	/**
	 * Narrows the return type through a cast, so the io passed to the constructor must be an
	 * IloFindGoalBoundsInputOutputImpl.
	 */
	public IloFindGoalBoundsInputOutputImpl getInputOutput() {
		return (IloFindGoalBoundsInputOutputImpl) super.getInputOutput();
	}
}
