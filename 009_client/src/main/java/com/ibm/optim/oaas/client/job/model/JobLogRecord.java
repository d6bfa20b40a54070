/*
 * One log record from the optimization engine. The level is a plain String, so the type itself
 * does not limit it to the SEVERE-to-FINEST names listed in the documentation.
 */
package com.ibm.optim.oaas.client.job.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(value = "JobLogRecord", description = "Job log record")
public interface JobLogRecord {
	@ApiModelProperty("Detailed log message")
	public String getMessage();
	
	@ApiModelProperty(value = "The time of logged event", dataType="long")
	public Date getDate();
	
	@ApiModelProperty(value = "The log level", allowableValues = "SEVERE, WARNING, INFO, CONFIG, FINE, FINER, FINEST")
	public String getLevel();
}
