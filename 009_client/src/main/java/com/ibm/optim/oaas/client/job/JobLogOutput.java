package com.ibm.optim.oaas.client.job;

/**
 * Base interface used to represent job log output attachment 
 */
public interface JobLogOutput {

	/**
	 * @return the output log content as an object instance.
	 */
	public Object getContent();
	
}
