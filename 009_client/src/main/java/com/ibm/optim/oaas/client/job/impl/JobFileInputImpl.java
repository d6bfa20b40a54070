package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.AttachmentNotFoundException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobNotFoundException;
import com.ibm.optim.oaas.client.job.SubscriptionException;

import java.io.File;
import java.io.IOException;

/**
 * Uploads a file, by default under the file's own name.
 */
public class JobFileInputImpl extends JobInputImpl {

	private final File file;

	public JobFileInputImpl(File file) {
		this(file.getName(), file);
	}

	public JobFileInputImpl(String name, File file) {
		super(name);
		this.file = file;
	}

	@Override
	public long getLength() {
		return file.length();
	}

	@Override
	public void upload(JobClient client, String jobid) throws OperationException, IOException,
			JobNotFoundException, AttachmentNotFoundException, SubscriptionException {
		client.uploadJobAttachment(jobid, getName(), file);
	}

	@Override
	public File getContent() {
		return file;
	}
}
