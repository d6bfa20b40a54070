package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.impl.Validate;
import com.ibm.optim.oaas.client.job.AttachmentNotFoundException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobNotFoundException;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a job attachment into a file.
 */
public class JobFileOutputImpl extends JobOutputImpl {

	private File file;

	public JobFileOutputImpl(File file) {
		Validate.notNull(file, "file");
		this.file = file;
	}

	public JobFileOutputImpl(String name, File file) {
		super(name);
		Validate.notNull(file, "file");
		this.file = file;
	}

	@Override
	public File getContent() {
		return file;
	}

	@Override
	public void download(JobClient client, String jobid)
			throws JobNotFoundException, AttachmentNotFoundException, OperationException, IOException {
		client.downloadJobAttachment(jobid, getName(), file);
	}
}
