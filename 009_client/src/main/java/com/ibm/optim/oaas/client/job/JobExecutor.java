package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;

import java.io.IOException;
import java.util.concurrent.Future;

/**
 * A JobExecutor instance is conceived to handle the invocation of potentially long-running job execution, and
 * asychronously notify (through the specified callback) the client when various stages of the 
 * execution process are reached, when the job is completed (all the requested downloads and optional cleanup have been carried out) or when 
 * the execution of the job has failed, or been interrupted.
 *
 * A JobExecutor instance can be reused and shared to execute multiple jobs. Its configuration (number of threads, polling interval ...) 
 * cannot be changed once created, through a JobExecutorBuilder. When no longer used, a JobExecutor instance 
 * must be shutdown to free the underlying resources it manages.
 *
 */
public interface JobExecutor {

	/**
	 * Initiates an orderly shutdown of the JobExecutor by not accepting any new job execution request, but still
	 * processing all the previously submitted/running jobs
	 * i.e. this delegates to the underlying ExecutorService's shutdown method
	 */
	void shutdown();
	
	/**
	 * Creates, submit, monitor and carry on all the required attachment uploads and downloads of the job referenced by the specified job request
	 * until the job and its attachments have been removed.
	 * @param request the job request used to create and monitor the job until completion.
	 * @return a future result object that can be used to cancel the execution's execution
	 * @throws OperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws JobException
	 * @see JobRequest.execute 
	 */
	Future<JobResponse> execute(JobRequest request) throws OperationException, IOException, InterruptedException, JobException;

	/**
	 * Creates, submit, monitor and carry on  all the required attachment uploads and downloads of the job referenced by the specified job request
	 * asynchronously notifying the specified callback when the various stages of the job execution have been reached.
	 * @param request the job request used to create and monitor the job until completion.
	 * @param callback
	 * @return a future result object that can be used to cancel the execution's execution
	 * @throws OperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws JobException
	 * @see JobRequest.execute 
	 */
	Future<JobResponse> execute(JobRequest request, JobCallback callback) throws OperationException, IOException, InterruptedException, JobException;

	/**
	 * Creates, uploads attachment and starts the executoin and monitoring  of the job referenced by the specified job request
	 * asynchronously notifying the specified callback when the various stages of the job execution have been reached.
	 * @param request the job request used to create and monitor the job until completion.
	 * @param callback
	 * @return a future result object that can be used to cancel the execution's execution
	 * @throws OperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws JobException
	 * @see JobRequest.create 
	 */
	Future<JobResponse> create(JobRequest request, JobCallback callback) throws OperationException, IOException, InterruptedException, JobException;

	/**
	 * Submit and starts the monitoring of a job which is supposed to have been previously created and which is referenced
	 * by the specified job request. This method can be used to actually start an already created job, or to monitor a job which
	 * has already been started.
	 * @param request the job request used to create and monitor the job until completion.
	 * @param callback
	 * @return a future result object that can be used to cancel the execution's execution
	 * @throws OperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws JobException
	 */
	Future<JobResponse> submit(JobRequest request, JobCallback callback) throws OperationException, IOException, InterruptedException, JobException;
	
	/**
	 * Monitor the already submitted/created job whose id is referenced by the jobid parameter, as a job request. This method can be used to actually
	 * monitor the job, or to monitor/handle further job handling if it is already running.
	 * @param request
	 * @param jobid 
	 * @param callback
	 * @return a future result object that can be used to cancel the execution's execution
	 * @throws OperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws JobException
	 */
	Future<JobResponse> monitor(JobRequest request, String jobid, JobCallback callback) throws OperationException, IOException, InterruptedException, JobException;

	
}
