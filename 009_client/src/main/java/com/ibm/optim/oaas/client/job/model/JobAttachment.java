/*
 * Read-only view of a job attachment: its name, whether it is an input or an output, and its
 * length, which is a primitive long and so cannot be null.
 */
package com.ibm.optim.oaas.client.job.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "JobAttachment", description = "Attachment to a job")
public interface JobAttachment {
	@ApiModelProperty(value = "The name of the job attachment", required = true)
	public String  getName();
	
	@ApiModelProperty(value = "The type of the job attachment", required = true)
	public JobAttachmentType getType();
	
	@ApiModelProperty("The job attachment length")
	public long getLength();
}
