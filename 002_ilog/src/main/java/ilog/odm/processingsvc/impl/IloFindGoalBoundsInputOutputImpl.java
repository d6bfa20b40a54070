/*
 * Input/output for a find-goal-bounds task, tied to a single goal chosen through setGoalId.
 * Results are read from the scenario's goal-bounds report on every call rather than cached, and
 * the per-goal ignore priority is stored in the scenario input. Priorities are converted in both
 * directions between the public priority type and the decision priority names kept in the
 * scenario.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloFindGoalBoundsInputOutput;
import ilog.odm.processingsvc.IloInProgressException;
import ilog.odm.processingsvc.IloNoResultException;
import ilog.odm.processingsvc.IloPriority;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.scenario.IloScenarioHelper;
import ilog.odm.scenario.IloScenarioInput;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.scenario.report.IloJobExecutionInfo;
import ilog.odm.service.solvequeue.JobIOToTaskDetailsConverter;
import ilog.odm.service.solvequeue.TaskDetails;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class IloFindGoalBoundsInputOutputImpl extends
		IloAbstractScenarioTaskInputOutput implements
		IloFindGoalBoundsInputOutput {

	/**
	 * Key for every report lookup, scenario-input lookup and row match in this class, so it must
	 * be set before any of them is used.
	 */
	private String _goalId;

	/**
	 * Time limit in milliseconds; IloFindGoalBoundsTaskExecutionControllerImpl reads -1 as "no
	 * limit".
	 */
	private long _timeLimit;

	public IloFindGoalBoundsInputOutputImpl(IloProcessingService ps,
			IloExecutionScope scope, IloTaskConfig config) {
		super(ps, scope, config);
	}

	public double getBestGoalValue() throws IloNoResultException,
			IloInProgressException {
		return getGoalBoundsReport().getBestGoalValue(_goalId);
	}

	private IloGoalBoundsReport getGoalBoundsReport() {
		return IloScenarioHelper.getScenarioGoalBoundsReport(getScenario());
	}

	public IloPriority getGoalBoundIgnorePriority() {
		// Looks up the decision priority stored for this goal by its id with Predefined.get, then
		// maps it to the public priority type.
		return getPublicPriority(ilog.odm.decision.IloPriority.Predefined.get(getScenarioInput().getGoalBoundIgnorePriority(_goalId)));
	}

	private IloScenarioInput getScenarioInput() {
		return IloScenarioHelper.getScenarioInput(getScenario());
	}

	public String getGoalId() {
		return _goalId;
	}

	public double getWorstGoalValue() throws IloNoResultException,
			IloInProgressException {
		return getGoalBoundsReport().getWorstGoalValue(_goalId);
	}

	public boolean isBestGoalValueOptimal() throws IloNoResultException,
			IloInProgressException {
		return getGoalBoundsReport().isBestGoalValueOptimal(_goalId);
	}

	public boolean isWorstGoalValueOptimal() throws IloNoResultException,
			IloInProgressException {
		return getGoalBoundsReport().isWorstGoalValueOptimal(_goalId);
	}

	public void setGoalBoundIgnorePriority(IloPriority ignorePriorityUnder) {
		// Inverse of getGoalBoundIgnorePriority: maps the public priority to a decision priority
		// and stores that priority's name for this goal.
		String decisionPriorityId = getDecisionPriority(ignorePriorityUnder)
				.getName();
		getScenarioInput().setGoalBoundIgnorePriority(_goalId,
				decisionPriorityId);
	}

	protected void clearTaskSpecificOutputs() {
		// Deletes only the rows for this goal, matched on column 0, so results for other goals in
		// the same table are kept.
		final IloTable resultsTable = getScenario().getTable(
				IloTableIds.FindGoalBoundValueId().toString());
		final List<IloRow> toberemoved = new LinkedList<IloRow>();
		for (final IloRow row : resultsTable.getRows()) {
			if (row.getStringValue(0).equals(_goalId)) {
				toberemoved.add(row);
			}
		}
        // Rows are collected first and removed in a second loop so the table's rows are not
        // changed while they are being iterated.
        for (final IloRow row : toberemoved) {
			resultsTable.removeRow(row);
		}
	}

	/**
	 * Second step of the double dispatch begun by IloJobIOVisitor.computeResult.
	 */
	public void acceptVisitor(IloJobIOVisitor<?> visitor) {
		visitor.visitFindGoalBoundsJobIO(this);
	}

	public long getTimeLimit() {
		return _timeLimit;
	}

	public void setTimeLimit(final long timeLimitInMillis) {
		_timeLimit = timeLimitInMillis;
	}

	protected IloJobExecutionInfo getExecutionStatus() {
		return new IloJobExecutionInfo(getExecutionScope().getScenario(), getConfig().getUUID());
	}

	public void postProcessOutputs() {
		// Nothing to do here.
	}

	/**
	 * Change date of this goal's ignore priority, the only editable input specific to this kind of
	 * job.
	 */
	protected Date getLastChangeDateForJobSpecificEditableIO() {
		return IloScenarioHelper.getScenarioInput(getScenario())
				.getGoalBoundIgnorePriorityChangeDate(_goalId);
	}

	public void setGoalId(final String goalName) {
		_goalId = goalName;
	}
	
	public TaskDetails getDetails() {
		return JobIOToTaskDetailsConverter.convertFindGoalBoundsIO(this);
	}
}
