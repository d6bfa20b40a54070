/*
 * Job lifecycle states, with static predicates that group them. Each predicate calls equals on a
 * constant, so a null status returns false instead of throwing.
 */
package com.ibm.optim.oaas.client.job.model;

public enum JobExecutionStatus {
	CREATED,
	NOT_STARTED,
	RUNNING,
	INTERRUPTING,
	INTERRUPTED,
	FAILED,
	PROCESSED;
	
	public static boolean isWaiting (JobExecutionStatus jobStatus) {
		return NOT_STARTED.equals(jobStatus);
	}
	
	public static boolean isEnded (JobExecutionStatus jobStatus) {
		return PROCESSED.equals(jobStatus) || INTERRUPTED.equals(jobStatus) || FAILED.equals(jobStatus);
	}
	
	public static boolean isFailure (JobExecutionStatus jobStatus) {
		return FAILED.equals(jobStatus);
	}

	/**
	 * INTERRUPTING counts as active rather than ended, and CREATED matches none of these
	 * predicates.
	 */
	public static boolean isActive (JobExecutionStatus jobStatus) {
		return RUNNING.equals(jobStatus) || INTERRUPTING.equals(jobStatus);
	}
}
