package ilog.odm.scenario.report;

import ilog.odm.datasvc.IloTable;

public interface IloGoalReport {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Returns the table which contains the goal report information.
	 */
	public IloTable getGoalsTable();

	/**
	 * Computes the value for the given goal after the <code>solve</code> operation.
	 * @param name The goal's name 
	 * @return The value for the specified goal
	 */
	public Double getGoalDoubleValue(String name);

	/**
	 * Computes the value for the given goal after the <code>solve</code> operation.
	 * @param name The goal's name 
	 * @return The value for the specified goal
	 */
	public double getGoalValue(String name);

	/**
	 * Get the best bound of the objective .
	 * @return The best bound of the objective
	 */
	public double getBestObjective();

	/**
	 * Get the current solution value of the objective (incumbent).
	 * @return The solution value of the objective
	 */
	public double getCurrentObjective();

}
