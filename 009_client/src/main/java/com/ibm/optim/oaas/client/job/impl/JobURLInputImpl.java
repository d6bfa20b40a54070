package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.AttachmentNotFoundException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobNotFoundException;
import com.ibm.optim.oaas.client.job.SubscriptionException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Uploads what a URL points to, read anew at each upload.
 */
public class JobURLInputImpl extends JobInputImpl {

	private final URL url;

	public JobURLInputImpl(String name, URL url) {
		super(name);
		this.url = url;
	}

	@Override
	public void upload(JobClient client, String jobid) throws OperationException, IOException,
			JobNotFoundException, AttachmentNotFoundException, SubscriptionException {
		try (InputStream stream = url.openStream()) {
			client.uploadJobAttachment(jobid, getName(), stream);
		}
	}

	@Override
	public InputStream getContent() throws IOException {
		return url.openStream();
	}
}
