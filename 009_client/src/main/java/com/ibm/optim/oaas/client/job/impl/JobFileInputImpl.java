package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.AttachmentNotFoundException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobInput;
import com.ibm.optim.oaas.client.job.JobNotFoundException;
import com.ibm.optim.oaas.client.job.SubscriptionException;

import java.io.File;
import java.io.IOException;

/**
 * Uploads a file, by default under the file's own name.
 */
public class JobFileInputImpl implements JobInput {

	private final String name;

	private final File file;

	public JobFileInputImpl(File file) {
		this(file.getName(), file);
	}

	public JobFileInputImpl(String name, File file) {
		this.name = name;
		this.file = file;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long getLength() {
		return file.length();
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public void upload(JobClient client, String jobid) throws OperationException, IOException,
			JobNotFoundException, AttachmentNotFoundException, SubscriptionException {
		client.uploadJobAttachment(jobid, name, file);
	}
}
