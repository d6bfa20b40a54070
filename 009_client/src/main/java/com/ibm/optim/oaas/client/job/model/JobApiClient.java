/*
 * Read-only details of the API client that submitted a job, as returned by Job.getApiClient(); all
 * three fields are documented as optional.
 */
package com.ibm.optim.oaas.client.job.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "JobApiClient", description = "Job API client information")
public interface JobApiClient {
	@ApiModelProperty(value = "The client ID", required = false)
	public String getId();
	
	@ApiModelProperty(value = "The client name", required = false)
	public String getName();
	
	@ApiModelProperty(value = "The client email", required = false)
	public String getEmail();
}
