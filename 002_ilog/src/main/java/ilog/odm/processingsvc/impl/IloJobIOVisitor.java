/*
 * Visitor over the three kinds of scenario task input/output: solve, find goal bounds and custom.
 * Each input/output object's acceptVisitor calls back the matching package-private visit method,
 * which stores a typed result. computeResult then returns that stored result.
 */
package ilog.odm.processingsvc.impl;

/**
 * An abstract class representing an Algorithm based upon the Visitor design
 * pattern with double dispatch.
 */
public abstract class IloJobIOVisitor<T> {
	/**
	 * Holds the result of the most recent visit until computeResult returns it.
	 */
	private T _result;

	final void visitSolveJobIO(IloSolveInputOutputImpl solveJobIO) {
		_result = computeResultForSolveJobIO(solveJobIO);
	}

	public abstract T computeResultForSolveJobIO(
			IloSolveInputOutputImpl solveJobIO);

	final void visitFindGoalBoundsJobIO(
			IloFindGoalBoundsInputOutputImpl fgbJobIO) {
		_result = computeResultForFindGoalBoundsJobIO(fgbJobIO);
	}

	public abstract T computeResultForFindGoalBoundsJobIO(
			IloFindGoalBoundsInputOutputImpl fgbJobIO);

	final void visitCustomTaskIO(IloAbstractScenarioTaskInputOutput taskIO) {
		_result = computeResultForCustomTaskIO(taskIO);
	}

	public abstract T computeResultForCustomTaskIO(
			IloAbstractScenarioTaskInputOutput taskIO);

	/**
	 * Works only because each acceptVisitor calls exactly one visit method, which stores the
	 * result before this method reads it.
	 */
	public final T computeResult(IloAbstractScenarioTaskInputOutput jobIO) {
		jobIO.acceptVisitor(this);
		return _result;
	}
}
