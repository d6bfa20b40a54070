package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.AttachmentNotFoundException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobInput;
import com.ibm.optim.oaas.client.job.JobNotFoundException;
import com.ibm.optim.oaas.client.job.SubscriptionException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Uploads what a URL points to, read anew at each upload.
 */
public class JobURLInputImpl implements JobInput {

	private final String name;

	private final URL url;

	public JobURLInputImpl(String name, URL url) {
		this.name = name;
		this.url = url;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long getLength() {
		return -1;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public void upload(JobClient client, String jobid) throws OperationException, IOException,
			JobNotFoundException, AttachmentNotFoundException, SubscriptionException {
		try (InputStream stream = url.openStream()) {
			client.uploadJobAttachment(jobid, name, stream);
		}
	}
}
