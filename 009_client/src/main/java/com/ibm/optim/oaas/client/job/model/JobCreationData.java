package com.ibm.optim.oaas.client.job.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.optim.oaas.client.job.model.impl.JobCreationDataImpl;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Jackson instantiates JobCreationDataImpl when reading this interface; renaming or moving that
 * class requires updating this annotation.
 */
@ApiModel(value = "JobCreationData", description = "Job creation data")
@JsonDeserialize(as=JobCreationDataImpl.class)
public interface JobCreationData {
	/**
	 * Documented values are opl, cplex, cpo and docplex, but this type stores a plain String.
	 */
	@ApiModelProperty(value = "The ID of the application", allowableValues = "opl, cplex, cpo, docplex")
	public String getApplicationId();
	public void setApplicationId(String applicationId);
	
	@ApiModelProperty("The version of the application, reserved for future use.")
	public String getApplicationVersion();
	public void setApplicationVersion(String applicationVersion);
	
	/**
	 * No setter is declared, so parameters can only be changed through the returned JobParameters
	 * object.
	 */
	@ApiModelProperty("Job parameters")
	public JobParameters getParameters();
	
	/**
	 * Get attachments data
	 *
	 * @return the list of attachment creation data
	 */
	@ApiModelProperty("Job attachments")
	List<JobAttachmentCreationData> getAttachments();

	void setClientName(String clientName);
	
	@ApiModelProperty("Client name")
	String getClientName();

	void setClientEmail(String clientEmail);
	
	@ApiModelProperty("Client email")
	String getClientEmail();

	/**
	 * Adds an attachment of the specified name to this job creation data,
	 * and returns the creation data created for that attachment.
	 * 
	 * @param name the attachment name.
	 * @return the attachment creation data.
	 */
	public JobAttachmentCreationData addJobAttachment(String name);

	/**
	 * Returns the attachment of this job creation data object having
	 * the specified name.
	 * 
	 * @param name the attachment name.
	 * @return the attachment with the specified name.
	 */
	public JobAttachment getAttachment(String name);
}
