package com.ibm.optim.oaas.client.job.model.impl;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ibm.optim.oaas.client.job.model.JobExecutionStatus;
import com.ibm.optim.oaas.client.job.model.JobStatus;

/**
 * The execution status of a job.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobStatusImpl implements JobStatus {

	private JobExecutionStatus executionStatus;

	@Override
	public JobExecutionStatus getExecutionStatus() {
		return executionStatus;
	}
}
