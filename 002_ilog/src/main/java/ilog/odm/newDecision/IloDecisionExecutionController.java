/*
 * Adds commands for a running decision engine: skipping goal bound search or relaxation steps,
 * accepting the current solution, and aborting.
 */
package ilog.odm.newDecision;

public interface IloDecisionExecutionController extends
		IloEngineExecutionController {
	
		
	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE ="Copyright IBM Corporation 2005,2012";
	
	
	void skipCurrentGoalBoundSearch();

	void skipRelaxationMinimization();

	void skipRelaxationPriority();

	void acceptCurrentSolution();

	void abort();

}
