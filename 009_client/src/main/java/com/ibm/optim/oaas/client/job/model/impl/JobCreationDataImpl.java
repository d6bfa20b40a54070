package com.ibm.optim.oaas.client.job.model.impl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.optim.oaas.client.job.model.JobAttachment;
import com.ibm.optim.oaas.client.job.model.JobAttachmentCreationData;
import com.ibm.optim.oaas.client.job.model.JobAttachmentType;
import com.ibm.optim.oaas.client.job.model.JobCreationData;
import com.ibm.optim.oaas.client.job.model.JobParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * The data a job is created from: application, version, client, parameters and the declared input
 * attachments.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobCreationDataImpl implements JobCreationData {

	private String applicationId;

	private String applicationVersion;

	private String clientName;

	private String clientEmail;

	@JsonDeserialize(as = JobParametersImpl.class)
	private JobParameters parameters = new JobParametersImpl();

	@JsonDeserialize(contentAs = JobAttachmentImpl.class)
	private List<JobAttachmentCreationData> attachments = new ArrayList<JobAttachmentCreationData>();

	@Override
	public String getApplicationId() {
		return applicationId;
	}

	@Override
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	@Override
	public String getApplicationVersion() {
		return applicationVersion;
	}

	@Override
	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	@Override
	public JobParameters getParameters() {
		return parameters;
	}

	@Override
	public List<JobAttachmentCreationData> getAttachments() {
		return attachments;
	}

	@Override
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	@Override
	public String getClientName() {
		return clientName;
	}

	@Override
	public void setClientEmail(String clientEmail) {
		this.clientEmail = clientEmail;
	}

	@Override
	public String getClientEmail() {
		return clientEmail;
	}

	@Override
	public JobAttachmentImpl addJobAttachment(String name) {
		JobAttachmentImpl attachment = new JobAttachmentImpl(name, JobAttachmentType.INPUT_ATTACHMENT);
		attachments.add(attachment);
		return attachment;
	}

	@Override
	public JobAttachment getAttachment(String name) {
		for (JobAttachmentCreationData attachment : attachments) {
			if (attachment.getName().equals(name)) {
				return (JobAttachment) attachment;
			}
		}
		return null;
	}
}
