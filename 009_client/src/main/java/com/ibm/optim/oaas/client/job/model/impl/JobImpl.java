package com.ibm.optim.oaas.client.job.model.impl;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.optim.oaas.client.job.model.Job;
import com.ibm.optim.oaas.client.job.model.JobApiClient;
import com.ibm.optim.oaas.client.job.model.JobAttachment;
import com.ibm.optim.oaas.client.job.model.JobExecutionStatus;
import com.ibm.optim.oaas.client.job.model.JobFailureInfo;
import com.ibm.optim.oaas.client.job.model.JobInterruptionStatus;
import com.ibm.optim.oaas.client.job.model.JobParameters;
import com.ibm.optim.oaas.client.job.model.JobSolveStatus;
import com.ibm.optim.oaas.client.job.model.JobSubscriber;
import com.ibm.optim.oaas.client.job.model.JobSubscription;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A job as the service describes it, read from JSON; dates are sent as milliseconds since the
 * epoch.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobImpl implements Job {

	private String rev;
	private String id;
	private String applicationId;
	private String applicationVersion;
	private String applicationVersionUsed;
	private JobExecutionStatus executionStatus;
	private Date createdAt;
	private Date startedAt;
	private Date endedAt;
	private Date endRecordedAt;
	private Date updatedAt;
	@JsonDeserialize(as = JobParametersImpl.class)
	private JobParameters parameters;
	private String processingOwner;
	private String lastProcessingOwner;
	private String owner;
	@JsonDeserialize(contentAs = JobAttachmentImpl.class)
	private List<JobAttachment> attachments = new ArrayList<JobAttachment>();
	@JsonDeserialize(as = JobFailureInfoImpl.class)
	private JobFailureInfo failureInfo;
	private String language;
	private Map<String, String> details;
	private JobSolveStatus solveStatus;
	private JobInterruptionStatus interruptionStatus;
	private Date interruptedAt;
	private Date submittedAt;
	private Long nbLogItems;
	private JobSubscription subscription;
	private JobSubscriber subscriber;
	private JobApiClient apiClient;

	@Override
	public String getRev() { return rev; }
	@Override
	public String getId() { return id; }
	@Override
	public String getApplicationId() { return applicationId; }
	@Override
	public String getApplicationVersion() { return applicationVersion; }
	@Override
	public String getApplicationVersionUsed() { return applicationVersionUsed; }
	@Override
	public JobExecutionStatus getExecutionStatus() { return executionStatus; }
	@Override
	public Date getCreatedAt() { return createdAt; }
	@Override
	public Date getStartedAt() { return startedAt; }
	@Override
	public Date getEndedAt() { return endedAt; }
	@Override
	public Date getEndRecordedAt() { return endRecordedAt; }
	@Override
	public Date getUpdatedAt() { return updatedAt; }
	@Override
	public JobParameters getParameters() { return parameters; }
	@Override
	public String getProcessingOwner() { return processingOwner; }
	@Override
	public String getLastProcessingOwner() { return lastProcessingOwner; }
	@Override
	public String getOwner() { return owner; }
	@Override
	public List<JobAttachment> getAttachments() { return attachments; }
	@Override
	public JobFailureInfo getFailureInfo() { return failureInfo; }
	@Override
	public String getLanguage() { return language; }
	@Override
	public Map<String, String> getDetails() { return details; }
	@Override
	public JobSolveStatus getSolveStatus() { return solveStatus; }
	@Override
	public JobInterruptionStatus getInterruptionStatus() { return interruptionStatus; }
	@Override
	public Date getInterruptedAt() { return interruptedAt; }
	@Override
	public Date getSubmittedAt() { return submittedAt; }
	@Override
	public Long getNbLogItems() { return nbLogItems; }
	@Override
	public JobSubscription getSubscription() { return subscription; }
	@Override
	public JobSubscriber getSubscriber() { return subscriber; }
	@Override
	public JobApiClient getApiClient() { return apiClient; }

	@Override
	public JobAttachment getAttachment(String name) {
		for (JobAttachment attachment : attachments) {
			if (attachment.getName().equals(name)) {
				return attachment;
			}
		}
		return null;
	}
}
