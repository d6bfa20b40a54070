/*
 * Minimal view exposing only a job's execution status, the same getter that Job declares.
 */
package com.ibm.optim.oaas.client.job.model;

public interface JobStatus {
	public JobExecutionStatus getExecutionStatus();
}
