/*
 * Read-only subscription details for a job: a required ID and type, both plain strings, plus
 * optional customer identifiers. Job.getSubscription() returns this object and is itself marked
 * required.
 */
package com.ibm.optim.oaas.client.job.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "JobSubscription", description = "Job subscription information")
public interface JobSubscription {
	@ApiModelProperty(value = "The subscription ID", required = true)
	public String getId();
	
	@ApiModelProperty(value = "The subscription type", required = true)
	public String getType();
	
	@ApiModelProperty("The customer ID")
	public String getCustomerId();
	
	@ApiModelProperty("The customer IBM ID")
	public String getCustomerIBMId();
}
