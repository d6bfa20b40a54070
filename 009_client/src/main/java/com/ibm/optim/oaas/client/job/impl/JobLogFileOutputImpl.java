package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.impl.Validate;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobNotFoundException;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the job's log into the file.
 */
public class JobLogFileOutputImpl extends JobLogOutputImpl {

	private final File file;

	public JobLogFileOutputImpl(File file) {
		Validate.notNull(file, "file");
		this.file = file;
	}

	@Override
	public File getContent() {
		return file;
	}

	@Override
	public void download(JobClient client, String jobid)
			throws JobNotFoundException, OperationException, IOException {
		client.downloadLog(jobid, file);
	}
}
