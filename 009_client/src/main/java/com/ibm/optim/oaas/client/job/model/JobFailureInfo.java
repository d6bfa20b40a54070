/*
 * Read-only failure details for a job: a required category from JobFailureType and an optional
 * message text.
 */
package com.ibm.optim.oaas.client.job.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "JobFailureInfo", description = "Job failure information")
public interface JobFailureInfo {
	@ApiModelProperty(value = "Job failure type", required = true)
	public JobFailureType getType ();
	
	@ApiModelProperty("Job failure message")
	public String getMessage();
}
