package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.AttachmentNotFoundException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobNotFoundException;
import com.ibm.optim.oaas.client.job.SubscriptionException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads what a stream holds; the stream can be read only once and its length is unknown.
 */
public class JobStreamInputImpl extends JobInputImpl {

	private final InputStream stream;

	public JobStreamInputImpl(String name, InputStream stream) {
		super(name);
		this.stream = stream;
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public void upload(JobClient client, String jobid) throws OperationException, IOException,
			JobNotFoundException, AttachmentNotFoundException, SubscriptionException {
		client.uploadJobAttachment(jobid, getName(), stream);
	}

	@Override
	public InputStream getContent() {
		return stream;
	}
}
