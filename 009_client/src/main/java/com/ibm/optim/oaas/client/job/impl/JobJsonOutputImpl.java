package com.ibm.optim.oaas.client.job.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.AttachmentNotFoundException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobNotFoundException;

import java.io.IOException;

/**
 * Reads a JSON job attachment into an object of the given type; the object is the content once
 * downloaded.
 */
public class JobJsonOutputImpl extends JobOutputImpl {

	private final ObjectMapper mapper;

	private final TypeReference<?> typeRef;

	private final Class<?> type;

	private Object content;

	public <T> JobJsonOutputImpl(ObjectMapper mapper, TypeReference<T> typeRef) {
		this(null, mapper, typeRef);
	}

	public <T> JobJsonOutputImpl(ObjectMapper mapper, Class<T> type) {
		this(null, mapper, type);
	}

	public <T> JobJsonOutputImpl(String name, ObjectMapper mapper, TypeReference<T> typeRef) {
		super(name);
		this.mapper = mapper;
		this.typeRef = typeRef;
		this.type = null;
	}

	public <T> JobJsonOutputImpl(String name, ObjectMapper mapper, Class<T> type) {
		super(name);
		this.mapper = mapper;
		this.typeRef = null;
		this.type = type;
	}

	@Override
	public Object getContent() {
		return content;
	}

	@Override
	public void download(JobClient client, String jobid)
			throws JobNotFoundException, AttachmentNotFoundException, OperationException, IOException {
		content = type != null ? client.downloadJobAttachment(jobid, getName(), mapper, type)
				: client.downloadJobAttachment(jobid, getName(), mapper, typeRef);
	}
}
