package com.ibm.optim.oaas.client.job.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.AttachmentNotFoundException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobInput;
import com.ibm.optim.oaas.client.job.JobNotFoundException;
import com.ibm.optim.oaas.client.job.SubscriptionException;

import java.io.IOException;

/**
 * Uploads an object written as JSON by the given mapper.
 */
public class JobJsonInputImpl implements JobInput {

	private final String name;

	private final ObjectMapper mapper;

	private final Object obj;

	public JobJsonInputImpl(String name, ObjectMapper mapper, Object obj) {
		this.name = name;
		this.mapper = mapper;
		this.obj = obj;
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
		client.uploadJobAttachment(jobid, name, mapper, obj);
	}
}
