/*
 * Turns each kind of job input/output into a task details summary. The visitor overrides pass each
 * job kind to its public static converter, which reads the goal id, time limit, decision priority
 * name, relaxation flag or config name. Time limits from both goal-bound and solve jobs go through
 * one helper.
 */
package ilog.odm.service.solvequeue;

import ilog.odm.processingsvc.impl.IloAbstractScenarioTaskInputOutput;
import ilog.odm.processingsvc.impl.IloFindGoalBoundsInputOutputImpl;
import ilog.odm.processingsvc.impl.IloJobIOVisitor;
import ilog.odm.processingsvc.impl.IloSolveInputOutputImpl;

public class JobIOToTaskDetailsConverter extends IloJobIOVisitor<TaskDetails> {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";

	public static GoalBoundsTaskDetails convertFindGoalBoundsIO(IloFindGoalBoundsInputOutputImpl fgbJobIO) {
		return new GoalBoundsTaskDetails(
				fgbJobIO.getGoalId(),
				timeLimitInSeconds(fgbJobIO.getTimeLimit()),
				fgbJobIO.getDecisionPriority(fgbJobIO.getGoalBoundIgnorePriority()).getName()			
			);
	}

	public static SolveTaskDetails convertSolveJobIO(IloSolveInputOutputImpl solveJobIO) {
		long timeLimit = solveJobIO.getTimeLimit();
		int maxTime = timeLimitInSeconds(timeLimit);
		return new SolveTaskDetails(maxTime, solveJobIO.getAllowRelaxations());
	}

	public static CustomTaskDetails convertCustomTaskIO(IloAbstractScenarioTaskInputOutput customTaskIO) {
		return new CustomTaskDetails(customTaskIO.getConfig().getName());
	}
	
	private static int timeLimitInSeconds(long timeLimit) {
		// -1 passes through unchanged. Other values are divided by 1000 and rounded up, so 1000
		// gives 1, 1500 gives 2 and 0 gives 0. The int cast saturates, so very large limits become
		// Integer.MAX_VALUE.
		int maxTime = (timeLimit == -1) ? -1 : (int) Math.ceil(timeLimit / 1000.0);
		return maxTime;
	}
	
	@Override
	public TaskDetails computeResultForFindGoalBoundsJobIO(IloFindGoalBoundsInputOutputImpl fgbJobIO) {
		return convertFindGoalBoundsIO(fgbJobIO);
	}

	@Override
	public TaskDetails computeResultForSolveJobIO(IloSolveInputOutputImpl solveJobIO) {
		return convertSolveJobIO(solveJobIO);
	}
	
	@Override
	public TaskDetails computeResultForCustomTaskIO(
			IloAbstractScenarioTaskInputOutput customTaskIO) {
		return convertCustomTaskIO(customTaskIO);
	}

}
