package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;

import java.io.IOException;

/**
 * Base interface used to represent job output attachment
 */
public interface JobOutput {
	/**
	 * @return the name of the job output
	 */
	public String getName();

	/**
	 * @return the output content as an object instance.
	 */
	public Object getContent();

	/**
	 * Fetches this output's content from the given job through the client.
	 */
	public void download(JobClient client, String jobid) throws JobNotFoundException, AttachmentNotFoundException, OperationException, IOException;
	
	/**
	 * The name is mutable, so it can be set after construction.
	 */
	public void setName(String name);

}
