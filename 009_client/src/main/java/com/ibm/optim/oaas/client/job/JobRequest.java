package com.ibm.optim.oaas.client.job;

import com.ibm.icu.text.DateFormat;
import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.impl.JobRequestImpl;
import com.ibm.optim.oaas.client.job.model.JobCreationData;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Future;

/**
 * A JobRequest instance are used to specified jobs data together with their input/output attachments, 
 * the job callback to use when polling the job's execution status,  the timeout to be imposed on the job's execution and 
 * whether job and attachments must deleted upont the job completion or termination.
 * <p>
 * A JobRequest instance can be reused in different job requests, however some fields might need to be reset i.e. id field.
 * <p>
 * A JobRequest instance can be created using the JobRequestBuilder obtained from JobClient methods
 *
 */
public interface JobRequest {
	/**
	 * This is the same shared instance as JobRequestImpl's. ICU DateFormat objects are not
	 * thread-safe, so concurrent use needs external synchronization or a clone.
	 */
	public static final DateFormat UTC_ISO8601_DATE_FORMAT = JobRequestImpl.UTC_ISO8601_DATE_FORMAT;
	
	/**
	 * @return the job client associated with this request
	 */
	public JobClient getClient();
	
	/**
	 * @return the job data fields as to be passed in the job attachment at creation time
	 */
	public JobCreationData getData();

	
	/**
	 * @return the list of input attachments
	 */
	public List<? extends JobInput> getInput();

	/**
	 * @return the list of output attachments
	 */
	public List<? extends JobOutput> getOutput();

	/**
	 * @return the list of output log attachments
	 */
	public List<? extends JobLogOutput> getLogOutput();

	
	/**
	 * @return true if the attachments and job must be removed at the completion of the execution
	 */
	public boolean isDeleteOnCompletion();
	
	/**
	 * @return the job's execution deadline in seconds  (in addition to the creation of the job the 
	 * service receive when invoked through the job client) or 0 when none of no (explicit) execution 
	 * timeout is to be imposed on the job. A value lower than 0 means that the job execution timeout
	 * imposed by the JobExecutor should be using at execution time.
	 */
	public long getTimeout();

	/**
	 * Use  job's client service where the request created  and the specified {@link JobExecutor} to compile the model and start the execution.
	 * Wait for the job to complete (asynchronously, in a non blocking fashion) before handling data download, 
	 * and optionally deleting the job and other entities on the server:
	 * <li> carry on status polling, through the job client using the specified job client and job creation data
	 * <li> notify the callbacks (when specified) at the various stages
	 * <li> download all the output attachments with role "output" or "log", and fire the attachment callback if any is provided
	 * <li> delete the job and its attachments if  deleteOnCompletion flag is set
	 * 
	 * @param executor 
	 * @throws OperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws JobException
	 */
	public Future<JobResponse> execute(JobExecutor executor) throws OperationException, IOException, InterruptedException, JobException;

	/**
	 * Uses the job's client service where the request created and the specified {@link JobExecutor} to compile the model and start the execution.
	 * Wait for the job to complete (asynchronously, in a non blocking fashion) before handling data download, 
	 * and optionally deleting the job and other entities on the server:
	 * <li> carry on status polling, through the job client using the specified job request
	 * <li> notify the callbacks 
	 * <li> download all the output attachments with role "output" or "log", and fire the corresponding callback
	 * <li> delete the job and its attachments if  deleteOnCompletion flag is set
	 * 
	 * @param executor 
	 * @throws OperationException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws JobException
	 */
	public Future<JobResponse> create(JobExecutor executor) throws OperationException, IOException, InterruptedException, JobException;
	
	/**
	 * @return the job id to be monitored or started/monitored. The job request can then used to call the monitor or submit methods 
	 * of a Job Executor instance
	 */
	public String getJobId();	

	/**
	 * @return the stream to be used as a "live" (online) display of the progress of the job, to be filled with the "live" job log output.
	 * The caller is responsible for closing the stream and make sure it is used in a JobRequest with delete_on_completion set to false.
	 */
	public OutputStream getLivelog();	
	
	/**
	 * @return the date format used through the HTTP connection (default is in UTC, so GMT time)
	 */
	public DateFormat getLivelogDateFormat();	

	/**
	 * Id of the job to copy from. JobCallback methods are not invoked for copy, so its progress
	 * cannot be followed through a callback.
	 */
	public String getCopyJobId();

	/**
	 * Chooses a shallow copy rather than a full copy when the job is copied or recreated from
	 * another job.
	 */
	public boolean getShallowCopy();

	/**
	 * Id of the job whose attachments are reused to recreate a job. Callbacks are not invoked for
	 * recreate either, and a recreate moves the target job out of the in-progress states, so a
	 * running execute or monitor throws a JobException.
	 */
	public String getRecreateJobId();

}
