/*
 * One entry of a job's log stream, identified by the job ID, which maps to the JSON field "jobid",
 * and by a sequence number. It carries the engine's log records under "records" and two flags that
 * mark gaps and the end of the list.
 */
package com.ibm.optim.oaas.client.job.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(value = "JobLogItem", description = "Job log item")
public interface JobLogItem {
	@ApiModelProperty(value = "ID of the associated job", required = true)
	@JsonProperty(value="jobid")
	public String getJobId();
	
	@ApiModelProperty(value = "Log item sequence ID", required = true)
	public long getSeqid();
	
	/**
	 * missing() and stop() lack a get or is prefix, so under Jackson's default naming rules they
	 * are not detected as properties.
	 */
	@ApiModelProperty("The log item was not stored because of delay or infrastructure issues")
	public boolean missing();
	
	@ApiModelProperty("Signals the end of the log item list")
	public boolean stop();
	
	@ApiModelProperty("Log records from the optimization engine")
	@JsonProperty(value="records")
	public List<JobLogRecord> getEngineLogRecords();
}
