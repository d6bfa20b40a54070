package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.impl.JobMessageCodes;

/**
 * Thrown when one of the job operations is invoked against an unknown job (id)
 */
public class JobNotFoundException extends JobException {

	private static final long serialVersionUID = 1L;

	private String jobid;

	public JobNotFoundException(String jobid, OperationException cause) {
		super(JobMessageCodes.AKCJC5101E_JOB_NOT_FOUND_EXCEPTION.name(), cause, new Object[] {jobid});
		this.jobid = jobid;
	}

	/**
	 * @return the id of the job
	 */
	public String getJobId() {
		return jobid;
	}

	@Override
	public int getRestStatusCode() {
		return 404;
	}
}
