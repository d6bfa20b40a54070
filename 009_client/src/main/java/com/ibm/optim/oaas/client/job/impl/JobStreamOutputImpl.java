/*
 * Writes a job's attachment, chosen by this output's name, into a caller-supplied OutputStream,
 * and getContent returns that same stream.
 */
package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.impl.Validate;
import com.ibm.optim.oaas.client.job.AttachmentNotFoundException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobNotFoundException;

import java.io.IOException;
import java.io.OutputStream;

public class JobStreamOutputImpl extends JobOutputImpl {

	private OutputStream stream;

	/**
	 * Leaves the name to the JobOutputImpl default constructor.
	 */
	public JobStreamOutputImpl(OutputStream stream) {
		Validate.notNull(stream, "stream");
		this.stream = stream;
	}
	
	public JobStreamOutputImpl(String name, OutputStream stream) {
		super(name);
		Validate.notNull(stream, "stream");
		this.stream = stream;
	}
	
	@Override
	public OutputStream getContent() {
		return stream;
	}

	@Override
	public void download(JobClient client, String jobid)
			throws JobNotFoundException,
			AttachmentNotFoundException, OperationException, IOException {
		// Downloads the attachment named by getName() for job jobid into the stream given at
		// construction.
		client.downloadJobAttachment(jobid, getName(), stream);
	}

}
