package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.impl.Validate;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobNotFoundException;

import java.io.OutputStream;
import java.io.IOException;

/**
 * Downloads the job's log into a stream the caller supplies, which is not closed.
 */
public class JobLogStreamOutputImpl extends JobLogOutputImpl {

	private final OutputStream stream;

	public JobLogStreamOutputImpl(OutputStream stream) {
		Validate.notNull(stream, "stream");
		this.stream = stream;
	}

	@Override
	public OutputStream getContent() {
		return stream;
	}

	@Override
	public void download(JobClient client, String jobid)
			throws JobNotFoundException, OperationException, IOException {
		client.downloadLog(jobid, stream);
	}
}
