package com.ibm.optim.oaas.client.job.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.AttachmentNotFoundException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobNotFoundException;
import com.ibm.optim.oaas.client.job.SubscriptionException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads an object written as JSON by the given mapper.
 */
public class JobJsonInputImpl extends JobInputImpl {

	private final ObjectMapper mapper;

	private final Object obj;

	public JobJsonInputImpl(String name, ObjectMapper mapper, Object obj) {
		super(name);
		this.mapper = mapper;
		this.obj = obj;
	}

	@Override
	public void upload(JobClient client, String jobid) throws OperationException, IOException,
			JobNotFoundException, AttachmentNotFoundException, SubscriptionException {
		client.uploadJobAttachment(jobid, getName(), mapper, obj);
	}

	@Override
	public InputStream getContent() throws IOException {
		return new ByteArrayInputStream(mapper.writeValueAsBytes(obj));
	}
}
