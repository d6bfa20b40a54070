package com.ibm.optim.oaas.client.job.model.impl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.ibm.optim.oaas.client.job.model.JobAttachment;
import com.ibm.optim.oaas.client.job.model.JobAttachmentCreationData;
import com.ibm.optim.oaas.client.job.model.JobAttachmentType;

/**
 * An attachment of a job, as declared at creation (name, length) and as the service lists it
 * (with its type).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobAttachmentImpl implements JobAttachment, JobAttachmentCreationData {

	private String name;

	private JobAttachmentType type;

	private long length;

	public JobAttachmentImpl() {
	}

	public JobAttachmentImpl(String name, JobAttachmentType type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public JobAttachmentType getType() {
		return type;
	}

	public void setType(JobAttachmentType type) {
		this.type = type;
	}

	@Override
	public long getLength() {
		return length;
	}

	@Override
	public void setLength(long length) {
		this.length = length;
	}
}
