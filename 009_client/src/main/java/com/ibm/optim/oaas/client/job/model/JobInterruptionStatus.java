/*
 * Reasons for interruption, reported through Job.getInterruptionStatus().
 */
package com.ibm.optim.oaas.client.job.model;

public enum JobInterruptionStatus {
	STOP,
	KILL,
	TIMEOUT,
	OUT_OF_MEMORY
}
