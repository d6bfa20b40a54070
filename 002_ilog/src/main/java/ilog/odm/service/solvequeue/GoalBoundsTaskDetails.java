/*
 * Immutable description of a goal-bounds search task: a goal name, a timeout in seconds and a
 * priority string kept as given. getOptimizationTaskType reports it as SEARCH_GOAL_BOUNDS, and
 * visitors dispatch to visitGoalBoundsTaskDetails.
 */
package ilog.odm.service.solvequeue;

public class GoalBoundsTaskDetails implements TaskDetails {

	private final String _goalName;
	private final int _timeoutInSeconds;
	private final String _ignoredPriority;

	public GoalBoundsTaskDetails(final String goalName,
			final int timeoutInSeconds, final String ignoredPriority) {
		super();
		this._goalName = goalName;
		this._timeoutInSeconds = timeoutInSeconds;
		this._ignoredPriority = ignoredPriority;
	}

	public String getGoalName() {
		return _goalName;
	}

	public int getTimeoutInSeconds() {
		return _timeoutInSeconds;
	}

	public String getIgnoredPriority() {
		return _ignoredPriority;
	}
	
	@Override
	public String toString() {
		// For example, goal "cost", timeout 30 and priority "low" print
		// GoalBounds[goalName=cost,timeout=30,ignorePriority=low].
		return "GoalBounds[goalName="+_goalName+",timeout="+_timeoutInSeconds+",ignorePriority="+_ignoredPriority+"]";
	}

	@Override
	public Object accept(Visitor visitor) {
		return visitor.visitGoalBoundsTaskDetails(this);
	}
}
