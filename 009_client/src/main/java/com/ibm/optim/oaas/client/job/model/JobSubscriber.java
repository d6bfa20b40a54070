/*
 * Read-only identity of the user who submitted a job interactively; the documentation marks the
 * ID, name and email all as required.
 */
package com.ibm.optim.oaas.client.job.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "JobSubscriber", description = "Job subscriber information")
public interface JobSubscriber {
	@ApiModelProperty(value = "The subscriber IBM ID", required = true)
	public String getIBMId();
	
	@ApiModelProperty(value = "The subscriber name", required = true)
	public String getName();
	
	@ApiModelProperty(value = "The subscriber email", required = true)
	public String getEmail();
}
