/*
 * Solution outcomes a job reports through Job.getSolveStatus().
 */
package com.ibm.optim.oaas.client.job.model;

public enum JobSolveStatus {
	UNKNOWN,
	FEASIBLE_SOLUTION,
	OPTIMAL_SOLUTION,
	INFEASIBLE_SOLUTION,
	UNBOUNDED_SOLUTION,
	INFEASIBLE_OR_UNBOUNDED_SOLUTION;
}
