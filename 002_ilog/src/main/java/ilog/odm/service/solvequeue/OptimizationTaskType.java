/*
 * Kinds of optimization task, plus NONE and UNKNOWN markers.
 */
package ilog.odm.service.solvequeue;

public enum OptimizationTaskType {
	NONE,
	SOLVE,
	SEARCH_GOAL_BOUNDS,
	UNKNOWN
}
