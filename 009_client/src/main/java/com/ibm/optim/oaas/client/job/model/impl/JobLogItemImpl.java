package com.ibm.optim.oaas.client.job.model.impl;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.optim.oaas.client.job.model.JobLogItem;
import com.ibm.optim.oaas.client.job.model.JobLogRecord;

import java.util.List;

/**
 * One item of a job's log: a batch of engine log records, numbered in sequence.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobLogItemImpl implements JobLogItem {

	private String jobId;

	private long seqid;

	private boolean missing;

	private boolean stop;

	@JsonDeserialize(contentAs = JobLogRecordImpl.class)
	private List<JobLogRecord> engineLogRecords;

	@Override
	public String getJobId() {
		return jobId;
	}

	@Override
	public long getSeqid() {
		return seqid;
	}

	@Override
	public boolean missing() {
		return missing;
	}

	@Override
	public boolean stop() {
		return stop;
	}

	@Override
	public List<JobLogRecord> getEngineLogRecords() {
		return engineLogRecords;
	}
}
