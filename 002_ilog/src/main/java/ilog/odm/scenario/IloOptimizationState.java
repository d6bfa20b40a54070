package ilog.odm.scenario;

/**
 * Lifecycle of a scenario's optimization request, from unsubmitted to running.
 */
public enum IloOptimizationState {
	/**
	 * No optimization has been requested for the scenario.
	 */
	NOT_SUBMITTED,
	/**
	 * An optimization has been requested for the scenario.
	 */
	WAITING_FOR_OPTIMIZATION,
	/**
	 * An optimization is ongoing for the scenario.
	 */
	ONGOING_OPTIMIZATION
}
