/*
 * Input/output for a custom scenario task, with no outputs or editable inputs of its own. Most
 * hooks are empty.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloCustomTaskInputOutput;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.scenario.report.IloJobExecutionInfo;
import ilog.odm.service.solvequeue.CustomTaskDetails;
import ilog.odm.service.solvequeue.TaskDetails;

import java.util.Date;

public class IloScenarioCustomInputOutputImpl extends IloAbstractScenarioTaskInputOutput implements
		IloCustomTaskInputOutput {
	
	public IloScenarioCustomInputOutputImpl(IloProcessingService ps,
			IloExecutionScope scope, IloTaskConfig config) {
		super(ps, scope, config);
	}

	/**
	 * Dispatches to the visitor's custom-task branch.
	 */
	void acceptVisitor(IloJobIOVisitor<?> visitor) {
		visitor.visitCustomTaskIO(this);
	}

	protected IloJobExecutionInfo getExecutionStatus() {
		return new IloJobExecutionInfo(getExecutionScope().getScenario(), getConfig().getUUID());
	}

	protected Date getLastChangeDateForJobSpecificEditableIO() {
		// Null means this task type has no job-specific editable input with a change date.
		return null;
	}

	public void postProcessOutputs() {
		//Nothing specific by default
	}

	protected void clearTaskSpecificOutputs() {
		//nothing specific by default
	}

	/**
	 * The details carry only the task's configured name.
	 */
	public TaskDetails getDetails() {
		return new CustomTaskDetails(getConfig().getName());
	}
}
