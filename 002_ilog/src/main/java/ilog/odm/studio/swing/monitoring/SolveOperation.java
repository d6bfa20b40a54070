package ilog.odm.studio.swing.monitoring;

import ilog.odm.scenario.report.IloSolutionReport;

import java.util.concurrent.TimeoutException;

/*
 * An optimization solve job is a special kind of OptimOperation.
 * Job instances of this class run some engine solve() operation under
 * the hood.
 */
public interface SolveOperation extends OptimOperation  {
	String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public boolean isSupportingRequirement();

	/**
	 * The index selects one of the active goals; countActiveGoals gives how many there are to
	 * select from.
	 */
	public String getActiveGoalName(int index);

	public String getActiveGoalDisplayName(int index);

	public String getActiveGoalValueFormat(int index);

	public int countActiveGoals();

	/*
	 * Informs the task that the next priority level is about to be processed.
	 */
	 public void nextRelaxationPriority();

	 /*
	  * Instructs the task to skip the processing of the current priority level.
	  */
	 public void skipRelaxationMinimization();

	/*
	 * Returns the result report of this solve job. If the solve has not finished
	 * yet, this method will block until its termination.
	 */
	public IloSolutionReport awaitAndGetSolveResult() throws InterruptedException,
			java.util.concurrent.TimeoutException;
}
