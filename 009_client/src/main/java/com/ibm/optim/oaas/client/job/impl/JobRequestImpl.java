package com.ibm.optim.oaas.client.job.impl;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobException;
import com.ibm.optim.oaas.client.job.JobExecutor;
import com.ibm.optim.oaas.client.job.JobInput;
import com.ibm.optim.oaas.client.job.JobOutput;
import com.ibm.optim.oaas.client.job.JobRequest;
import com.ibm.optim.oaas.client.job.JobResponse;
import com.ibm.optim.oaas.client.job.model.JobCreationData;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Future;

/**
 * A job request as built by {@link JobRequestBuilderImpl}. The id of its job is set once the job
 * is created, or when an executor is asked to monitor a job.
 */
public class JobRequestImpl implements JobRequest {

	public static final DateFormat UTC_ISO8601_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	static {
		UTC_ISO8601_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	private final JobClientImpl client;
	private final JobCreationData data;
	private final List<JobInput> input;
	private final List<JobOutput> output;
	private final List<JobLogOutputImpl> logOutput;
	private final boolean deleteOnCompletion;
	private final long timeout;
	private final OutputStream livelog;
	private final DateFormat livelogDateFormat;
	private final String copyJobId;
	private final boolean shallowCopy;
	private final String recreateJobId;
	private final boolean batchSubmitMode;
	private volatile String jobId;

	public JobRequestImpl(JobClientImpl client, JobCreationData data, List<JobInput> input,
			List<JobOutput> output, List<JobLogOutputImpl> logOutput, boolean deleteOnCompletion,
			long timeout, OutputStream livelog, DateFormat livelogDateFormat, String copyJobId,
			boolean shallowCopy, String recreateJobId, boolean batchSubmitMode) {
		this.client = client;
		this.data = data;
		this.input = input;
		this.output = output;
		this.logOutput = logOutput;
		this.deleteOnCompletion = deleteOnCompletion;
		this.timeout = timeout;
		this.livelog = livelog;
		this.livelogDateFormat = livelogDateFormat;
		this.copyJobId = copyJobId;
		this.shallowCopy = shallowCopy;
		this.recreateJobId = recreateJobId;
		this.batchSubmitMode = batchSubmitMode;
	}

	@Override
	public JobClient getClient() {
		return client;
	}

	@Override
	public JobCreationData getData() {
		return data;
	}

	@Override
	public List<JobInput> getInput() {
		return input;
	}

	@Override
	public List<JobOutput> getOutput() {
		return output;
	}

	@Override
	public List<JobLogOutputImpl> getLogOutput() {
		return logOutput;
	}

	@Override
	public boolean isDeleteOnCompletion() {
		return deleteOnCompletion;
	}

	/**
	 * @return the timeout in milliseconds, 0 for none, negative for the executor's
	 */
	@Override
	public long getTimeout() {
		return timeout;
	}

	@Override
	public Future<JobResponse> execute(JobExecutor executor)
			throws OperationException, IOException, InterruptedException, JobException {
		return executor.execute(this);
	}

	@Override
	public Future<JobResponse> create(JobExecutor executor)
			throws OperationException, IOException, InterruptedException, JobException {
		return executor.create(this, null);
	}

	@Override
	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public OutputStream getLivelog() {
		return livelog;
	}

	@Override
	public DateFormat getLivelogDateFormat() {
		return livelogDateFormat != null ? livelogDateFormat : UTC_ISO8601_DATE_FORMAT;
	}

	@Override
	public String getCopyJobId() {
		return copyJobId;
	}

	@Override
	public boolean getShallowCopy() {
		return shallowCopy;
	}

	@Override
	public String getRecreateJobId() {
		return recreateJobId;
	}

	public boolean isBatchSubmitMode() {
		return batchSubmitMode;
	}
}
