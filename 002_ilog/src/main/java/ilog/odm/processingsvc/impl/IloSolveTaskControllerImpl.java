package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloSolveTaskController;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.IloTaskInputOutput;

import java.util.List;

/**
 * Default implementation of {@link IloSolveTaskController}
 */

public class IloSolveTaskControllerImpl extends IloAbstractOplTaskController
		implements IloSolveTaskController {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Creates a new instance of IloSolveTaskControllerImpl.
	 * 
	 * @param ps
	 *            The processing service
	 * @param scope
	 *            The execution scope
	 * @param config
	 *            The persisted configuration of the task
	 * @param io
	 *            The map of inputs\outputs of the task
	 * @param tasks
	 *            the task controllers
	 */
	public IloSolveTaskControllerImpl(IloProcessingService ps,
			IloExecutionScope scope, IloTaskConfig config,
			IloTaskInputOutput io, List<IloTaskController> tasks) {
		// Adds no behavior to the base controller beyond the typed getInputOutput.
		super(ps, scope, config, io, tasks);

	}

	/**
	 * Returns the input\output for this solve task.
	 * 
	 * @return The input\output for this solve task.
	 */
	@Override
	public IloSolveInputOutputImpl getInputOutput() {
		// Assumes the io given at construction is an IloSolveInputOutputImpl; any other type fails
		// here with ClassCastException, not in the constructor.
		return (IloSolveInputOutputImpl) super.getInputOutput();
	}

}
