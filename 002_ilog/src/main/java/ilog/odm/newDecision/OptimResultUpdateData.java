package ilog.odm.newDecision;

import ilog.odm.decision.InMemoryOptimResultStatus;

/**
 * Class containing the optim result status and the goal report for goal report publication.
 *
 */
public class OptimResultUpdateData {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	private final InMemoryOptimResultStatus _optimResultStatus = new InMemoryOptimResultStatus(); 
	
	private final InMemoryGoalReport _goalReport = new InMemoryGoalReport();

	public InMemoryOptimResultStatus getOptimResultStatus() {
		return _optimResultStatus;
	}

	public InMemoryGoalReport getGoalReport() {
		return _goalReport;
	}

}
