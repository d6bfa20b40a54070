/*
 * Describes a job as it is exchanged with the service in JSON: its identity and revision,
 * application, lifecycle timestamps, parameters, attachments, failure and solve results, and who
 * submitted it. Only getters are declared, so an implementing class supplies every value. Jackson
 * annotations fix the JSON field names, and Swagger annotations describe each property for the
 * generated API documentation.
 */
package com.ibm.optim.oaas.client.job.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;
import java.util.Map;

@ApiModel(value = "Job", description = "A job to be submitted for execution")
public interface Job {
	/**
	 * Jackson reads and writes this under the JSON name "_rev" rather than the bean-derived name
	 * "rev", and Swagger marks it required.
	 */
	@ApiModelProperty(value = "The job revision", required = true)
	@JsonProperty("_rev")
	public String getRev();
	
	/**
	 * Mapped to the JSON field "_id" instead of "id", in the same way as the revision above.
	 */
	@ApiModelProperty(value = "The unique ID of the job", required = true)
	@JsonProperty("_id")
	public String getId();
	
	@ApiModelProperty("The ID of the application associated with the job")
	public String getApplicationId();
	
	@ApiModelProperty("The version of the application associated with the submitted job.")
	public String getApplicationVersion();

	@ApiModelProperty("The version of the application used during job processing.")
	public String getApplicationVersionUsed();
	
	@ApiModelProperty(value = "The current execution status of the job", required = true)
	public JobExecutionStatus getExecutionStatus();
	
	/**
	 * dataType="long" makes Swagger document this Date as a long number instead of a date object,
	 * and every Date getter below does the same.
	 */
	@ApiModelProperty(value = "The creation time of the job", dataType="long")
	public Date getCreatedAt();
	
	@ApiModelProperty(value = "The start time of the job", dataType="long")
	public Date getStartedAt();
	
	@ApiModelProperty(value = "The completion time of the job", dataType="long")
	public Date getEndedAt();
	
	@ApiModelProperty(value = "The recorded completion time of the job", dataType="long")
	public Date getEndRecordedAt();
	
	@ApiModelProperty(value = "The update time of the job details", dataType="long")
	public Date getUpdatedAt();
	
	@ApiModelProperty("Job parameters")
	public JobParameters getParameters();
	
	@ApiModelProperty("The processor ID currently executing the job")
	public String getProcessingOwner();

	@ApiModelProperty("The processor ID that executed the job")
	public String getLastProcessingOwner();
	
	@ApiModelProperty("The owner of the job")
	public String getOwner();
	
	/**
	 * getAttachment(String) below takes an argument, so it is not a bean getter and neither
	 * Jackson nor Swagger treats it as a property; only this list is exposed.
	 */
	@ApiModelProperty("Attachments to the job")
	List<JobAttachment> getAttachments();

	/**
	 * Searches for the attachment of this job having the specified name.
	 * 
	 * @param name the name of the attachment.
	 * @return the attachment with the specified name.
	 */
	JobAttachment getAttachment(String name);
	
	@ApiModelProperty("Job failure information")
	JobFailureInfo getFailureInfo();
	
	@ApiModelProperty("The job language. This value is reserved for future use")
	public String getLanguage();
	
	@ApiModelProperty("Detailed job information")
	public Map<String,String> getDetails();
	
	@ApiModelProperty("The current solve status of the job")
	public JobSolveStatus getSolveStatus();	
	
	@ApiModelProperty("The current interruption status of the job")
	public JobInterruptionStatus getInterruptionStatus();
	
	@ApiModelProperty(value = "The interruption time of the job", dataType="long")
	public Date getInterruptedAt();
	
	@ApiModelProperty(value = "The submission time of the job", dataType="long")
	public Date getSubmittedAt();

	/**
	 * Boxed Long, so the count may be null, for example before the job has completed.
	 */
	@ApiModelProperty("The number of log items associated with the job, once it is completed")
	public Long getNbLogItems();

	@ApiModelProperty(value = "Job subscription information", required = true)
	public JobSubscription getSubscription();
	
	/**
	 * Subscriber and API client match the two submission routes named in their descriptions,
	 * interactive and API.
	 */
	@ApiModelProperty("Job subscriber information if it was submitted interactively")
	public JobSubscriber getSubscriber();
	
	@ApiModelProperty("Job API client information if it was submitted using the API")
	public JobApiClient getApiClient();
}
