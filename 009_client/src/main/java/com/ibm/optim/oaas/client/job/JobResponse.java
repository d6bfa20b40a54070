package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.job.model.Job;

import java.util.List;

/**
 * What a job executor hands to the callbacks and returns: the request, the id of its job and the
 * job as last read from the service. Once the job is processed, the outputs hold its results.
 */
public class JobResponse {

	private final JobRequest request;

	private final String jobId;

	private volatile Job job;

	public JobResponse(JobRequest request, String jobId, Job job) {
		this.request = request;
		this.jobId = jobId;
		this.job = job;
	}

	public JobRequest getRequest() {
		return request;
	}

	public String getJobId() {
		return jobId;
	}

	/**
	 * @return the job as last read from the service
	 */
	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	/**
	 * @return the request's outputs, holding the downloaded attachments once the job is processed
	 */
	public List<? extends JobOutput> getOutput() {
		return request.getOutput();
	}

	public List<? extends JobLogOutput> getLogOutput() {
		return request.getLogOutput();
	}
}
