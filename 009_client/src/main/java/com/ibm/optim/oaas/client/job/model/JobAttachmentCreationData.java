/*
 * Mutable data for declaring an input attachment when a job is created, holding only a name and a
 * length. When Jackson deserializes JSON into this interface, it instantiates the
 * JobAttachmentImpl class named in the annotation.
 */
package com.ibm.optim.oaas.client.job.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.optim.oaas.client.job.model.impl.JobAttachmentImpl;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "JobAttachmentCreationData", description = "Input attachment to a job")
@JsonDeserialize(as=JobAttachmentImpl.class)
public interface JobAttachmentCreationData {
	@ApiModelProperty(value = "The name of the job attachment", required = true)
	public String  getName();
	public void setName(String name);
	
	@ApiModelProperty("The job attachment length")
	public long getLength();
	public void setLength(long length);
}
