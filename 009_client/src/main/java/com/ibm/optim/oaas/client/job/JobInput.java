package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;

import java.io.IOException;

/**
 * Base interface used to represent job input attachment
 */
public interface JobInput {
	/**
	 * @return the name of the job input
	 */
	public String getName();
	/**
	 * @return the expected length of the uploaded content
	 */
	public long getLength();
	/**
	 * tells if the content of the job input can be uploaded more than once in case the first attemps fail
	 * @return true if the content is repeatable, false if not
	 */
	public boolean isRepeatable();
	/**
	 * Upload the data the input represents as the specified job attachment content for the specified job id.
	 * @param client 
	 * @param jobid 
	 * @throws OperationException
	 * @throws IOException
	 * @throws JobNotFoundException
	 * @throws AttachmentNotFoundException
	 * @throws SubscriptionException
	 */
	public void upload(JobClient client, String jobid) throws OperationException, IOException, JobNotFoundException, AttachmentNotFoundException, SubscriptionException;

	
}
