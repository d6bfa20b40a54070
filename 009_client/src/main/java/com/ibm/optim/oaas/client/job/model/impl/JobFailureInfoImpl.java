package com.ibm.optim.oaas.client.job.model.impl;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ibm.optim.oaas.client.job.model.JobFailureInfo;
import com.ibm.optim.oaas.client.job.model.JobFailureType;

/**
 * Why a job failed.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobFailureInfoImpl implements JobFailureInfo {

	private JobFailureType type;

	private String message;

	@Override
	public JobFailureType getType() {
		return type;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
