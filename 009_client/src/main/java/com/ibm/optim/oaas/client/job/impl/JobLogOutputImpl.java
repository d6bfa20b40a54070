package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobLogOutput;
import com.ibm.optim.oaas.client.job.JobNotFoundException;

import java.io.IOException;

/**
 * Base of the log outputs, which receive the job's log once the job has ended.
 */
public abstract class JobLogOutputImpl implements JobLogOutput {

	public abstract void download(JobClient client, String jobid)
			throws JobNotFoundException, OperationException, IOException;
}
