package com.ibm.optim.oaas.client.job;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.model.Job;
import com.ibm.optim.oaas.client.job.model.JobAttachment;
import com.ibm.optim.oaas.client.job.model.JobAttachmentCreationData;
import com.ibm.optim.oaas.client.job.model.JobAttachmentType;
import com.ibm.optim.oaas.client.job.model.JobCreationData;
import com.ibm.optim.oaas.client.job.model.JobExecutionStatus;
import com.ibm.optim.oaas.client.job.model.JobFailureInfo;
import com.ibm.optim.oaas.client.job.model.JobLogItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * This is the main interface used by Clients to launch job execution
 * process. 
 */
public interface JobClient {

	/**
	 * Delete all the jobs available to the client
	 * @throws OperationException
	 */
	public void deleteAllJobs() throws OperationException;

	/**
	 * Get all jobs available to the client
	 * @return
	 * @throws OperationException
	 */
	public List<? extends Job> getAllJobs() throws OperationException;

	/**
	 * Submit a job creation data, creating the job. This operation does not start or run the job.
	 * @param data
	 * @throws OperationException
	 * @throws SubscriptionException
	 * @throws ValidationException
	 */
	public String createJob(JobCreationData data) throws OperationException, SubscriptionException, ValidationException;
	
	/**
	 * Copy the job corresponding to the specified id, creating a new job
	 * @param jobid
	 * @param data
	 * @param shallowCopy
	 * @throws OperationException
	 * @throws SubscriptionException
	 * @throws ValidationException
	 * @throws JobNotFoundException
	 */
	public String copyJob(String jobid, JobCreationData data, boolean shallowCopy) 
			throws OperationException, SubscriptionException, ValidationException, JobNotFoundException;

	/**
	 * Recreate a job using another job's attachments
	 * 
	 * @param jobid
	 * @param cd
	 * @param shallowCopy
	 * @return
	 * @throws OperationException
	 * @throws SubscriptionException
	 * @throws ValidationException
	 * @throws JobNotFoundException
	 */
	public String recreateJob(String jobid, JobCreationData cd, boolean shallowCopy)
			throws OperationException,SubscriptionException,ValidationException,JobNotFoundException; 
	
	/**
	 * Get the job corresponding to the specified id
	 * @param jobid
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public Job getJob(String jobid) throws OperationException, JobNotFoundException;

	/**
	 * Delete the job corresponding to the specified id
	 * @param jobid
	 * @return
	 * @throws OperationException
	 */
	public boolean deleteJob(String jobid) throws OperationException;

	/**
	 * Get the job execution status corresponding to the specified id
	 * @param jobid
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public JobExecutionStatus getJobExecutionStatus(String jobid) throws OperationException, JobNotFoundException;

	/**
	 * Execute the job corresponding to the specified id
	 * @param jobid
	 * @throws OperationException
	 * @throws JobNotFoundException
	 * @throws SubscriptionException
	 * @throws ValidationException
	 */
	public void executeJob(String jobid) throws OperationException, JobNotFoundException, SubscriptionException, ValidationException;

	/**
	 * Abort the job execution corresponding to the specified id
	 * @param jobid
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public void abortJob(String jobid) throws OperationException, JobNotFoundException;

	/**
	 * Kill the job execution corresponding to the specified id
	 * @param jobid
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public void killJob(String jobid) throws OperationException, JobNotFoundException;

	/**
	 * Get the job attachments corresponding to the specified job id
	 * @param jobid
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public List<? extends JobAttachment> getJobAttachments(String jobid) throws OperationException, JobNotFoundException;

	/**
	 * Get the job attachments corresponding to the specified job id and attachment type
	 * @param jobid
	 * @param type
	 * @return
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public List<? extends JobAttachment> getJobAttachments(String jobid, JobAttachmentType type) throws OperationException, JobNotFoundException;
	
	/**
	 * Delete the job attachments corresponding to the specified job id
	 * @param jobid
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public void deleteJobAttachments(String jobid) throws OperationException, JobNotFoundException;

	/**
	 * Create a job attachment
	 * @param jobid
	 * @param ad
	 * @throws OperationException
	 * @throws JobNotFoundException
	 * @throws SubscriptionException
	 * @throws ValidationException
	 */
	public String createJobAttachment(String jobid, JobAttachmentCreationData ad) 
			throws OperationException, JobNotFoundException, SubscriptionException, ValidationException;

	/**
	 * Get the job attachment corresponding to the specified job and attachment ids
	 * @param jobid
	 * @param attid
	 * @throws OperationException
	 * @throws JobNotFoundException
	 * @throws AttachmentNotFoundException
	 */
	public JobAttachment getJobAttachment(String jobid, String attid) 
			throws OperationException, JobNotFoundException, AttachmentNotFoundException;

	/**
	 * Delete the job attachment corresponding to the specified job and attachment ids
	 * @param jobid
	 * @param attid
	 * @return
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public boolean deleteJobAttachment(String jobid, String attid) 
			throws OperationException, JobNotFoundException;

	/**
	 * Upload the content of the referenced file as the job attachment corresponding to the specified job and attachment ids
	 * @param jobid
	 * @param attid
	 * @param content
	 * @throws IOException
	 * @throws OperationException
	 * @throws JobNotFoundException
	 * @throws AttachmentNotFoundException
	 * @throws SubscriptionException
	 */
	public void uploadJobAttachment(String jobid, String attid, File content) 
			throws IOException, OperationException, JobNotFoundException, AttachmentNotFoundException, SubscriptionException;

	/**
	 * Upload the content of the referenced input stream as the job attachment corresponding to the specified job and attachment ids
	 * @param jobid
	 * @param attid
	 * @param content
	 * @throws IOException
	 * @throws OperationException
	 * @throws JobNotFoundException
	 * @throws AttachmentNotFoundException
	 * @throws SubscriptionException
	 */
	public void uploadJobAttachment(String jobid, String attid, InputStream content) 
			throws IOException, OperationException, JobNotFoundException, AttachmentNotFoundException, SubscriptionException;

	/**
	 * Upload the content of the referenced writer as the job attachment corresponding to the specified job and attachment ids
	 * @param jobid
	 * @param attid
	 * @param content
	 * @throws IOException
	 * @throws OperationException
	 * @throws JobNotFoundException
	 * @throws AttachmentNotFoundException
	 * @throws SubscriptionException
	 */
	public void uploadJobAttachment(String jobid, String attid, AttachmentContentWriter content) 
			throws IOException, OperationException, JobNotFoundException, AttachmentNotFoundException, SubscriptionException;

	/**
	 * Upload the content of the referenced object as the job attachment corresponding to the specified job and attachment ids
	 * @param jobid
	 * @param attid
	 * @param mapper
	 * @param content
	 * @throws IOException
	 * @throws OperationException
	 * @throws JobNotFoundException
	 * @throws AttachmentNotFoundException
	 * @throws SubscriptionException
	 */
	public void uploadJobAttachment(String jobid, String attid, ObjectMapper mapper, Object content) 
			throws IOException, OperationException, JobNotFoundException, AttachmentNotFoundException, SubscriptionException;

	/**
	 * Download the content of the job attachment corresponding to the specified job and attachment ids into the referenced file
	 * @param jobid
	 * @param attid
	 * @param file
	 * @throws IOException
	 * @throws OperationException
	 * @throws JobNotFoundException
	 * @throws AttachmentNotFoundException
	 */
	public void downloadJobAttachment(String jobid, String attid, File file) 
			throws IOException, OperationException, JobNotFoundException, AttachmentNotFoundException;

	/**
	 * Download the content of the job attachment corresponding to the specified job and attachment ids into the referenced output stream
	 * @param jobid
	 * @param attid
	 * @param out
	 * @throws IOException
	 * @throws OperationException
	 * @throws JobNotFoundException
	 * @throws AttachmentNotFoundException
	 */
	public void downloadJobAttachment(String jobid, String attid, OutputStream out) 
			throws IOException, OperationException, JobNotFoundException, AttachmentNotFoundException;

	/**
	 * Download the content of the job attachment corresponding to the specified job and attachment ids
	 * and de-serialize it using the provided object mapper and type reference
	 * @param jobid
	 * @param attid
	 * @param mapper
	 * @param typeRef
	 * @return 
	 * @throws IOException
	 * @throws OperationException
	 * @throws JobNotFoundException
	 * @throws AttachmentNotFoundException
	 */
	public <T> T downloadJobAttachment(String jobid, String attid, ObjectMapper mapper, TypeReference<T> typeRef) 
			throws IOException, OperationException, JobNotFoundException, AttachmentNotFoundException;

	/**
	 * Download the content of the job attachment corresponding to the specified job and attachment ids
	 * and de-serialize it to an object of the specified type using the provided object mapper
	 * @param jobid
	 * @param attid
	 * @param mapper
	 * @param type
	 * @return 
	 * @throws IOException
	 * @throws OperationException
	 * @throws JobNotFoundException
	 * @throws AttachmentNotFoundException
	 */
	public <T> T downloadJobAttachment(String jobid, String attid, ObjectMapper mapper, Class<T> type) 
			throws IOException, OperationException, JobNotFoundException, AttachmentNotFoundException;

	/**
	 * Download the content of the job attachment corresponding to the specified job and attachment ids into the an
	 * input stream which <b>must</b> be closed after it's used by client.
	 * @param jobid
	 * @param attid
	 * @return
	 * @throws IOException
	 * @throws OperationException
	 * @throws JobNotFoundException
	 * @throws AttachmentNotFoundException
	 */
	public InputStream downloadJobAttachment(String jobid, String attid) 
			throws IOException, OperationException, JobNotFoundException, AttachmentNotFoundException;

	/**
	 * Download the job log of the job corresponding to the specified job id into the referenced file
	 * @param jobid
	 * @param file
	 * @throws IOException
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public void downloadLog(String jobid, File file) 
			throws IOException, OperationException, JobNotFoundException;

	/**
	 * Download the job log of the job corresponding to the specified job id into the referenced output stream
	 * @param jobid
	 * @param out
	 * @throws IOException
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public void downloadLog(String jobid, OutputStream out) 
			throws IOException, OperationException, JobNotFoundException;

	/**
	 * Download the job log of the job corresponding to the specified job id into the an
	 * input stream which <b>must</b> be closed after it's used by client.
	 * @param jobid
	 * @return
	 * @throws IOException
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public InputStream downloadLog(String jobid) 
			throws IOException, OperationException, JobNotFoundException;

	/**
	 * Get failure info corresponding to the job for the specified id
	 * @param jobid
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public JobFailureInfo getFailureInfo(String jobid) throws OperationException, JobNotFoundException;

	/**
	 * Get all job log messages corresponding to the job for the specified id
	 * @param jobid
	 * @return
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public List<? extends JobLogItem> getJobLogItems(String jobid) throws OperationException, JobNotFoundException;

	/**
	 * Get all job log messages since the specified offset and corresponding to the job for the specified id
	 * @param jobid
	 * @param offset
	 * @return
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public List<? extends JobLogItem> getJobLogItems(String jobid, long offset) throws OperationException, JobNotFoundException;
	
	/**
	 * Get job log messages since the specified offset and corresponding to the job for the specified id
	 * @param jobid
	 * @param offset
	 * @param limit
	 * @return
	 * @throws OperationException
	 * @throws JobNotFoundException
	 */
	public List<? extends JobLogItem> getJobLogItems(String jobid, long offset, boolean limit) throws OperationException, JobNotFoundException;
	
	/**
	 * @return a new JobCreationData instance
	 */
	public JobCreationData newJobCreationData();

	/**
	 * @return a new JobAttachmentCreationData instance with {@link JobAttachmentType.input} type, with the specified name
	 */
	public JobAttachmentCreationData newInputJobAttachment(String name);
	
	/**
	 * @return a new JobRequestBuilder instance
	 */
	public JobRequestBuilder newRequest();

}
