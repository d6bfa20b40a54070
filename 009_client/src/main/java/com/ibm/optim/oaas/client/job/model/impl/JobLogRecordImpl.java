package com.ibm.optim.oaas.client.job.model.impl;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ibm.optim.oaas.client.job.model.JobLogRecord;

import java.util.Date;

/**
 * One record of a job's engine log.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobLogRecordImpl implements JobLogRecord {

	private String message;

	private Date date;

	private String level;

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public String getLevel() {
		return level;
	}
}
