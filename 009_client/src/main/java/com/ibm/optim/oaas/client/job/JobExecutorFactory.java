package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.job.impl.JobExecutorBuilderImpl;

/**
 * Factory class used to create instances of JobExecutor.
 * 
 */
public class JobExecutorFactory {
	
	/**
	 * @return a new instance of a default JobExecutor
	 */
	public static JobExecutor createDefault() {
		// Uses every JobExecutorBuilder default. The returned executor must be shut down once it
		// is no longer used.
		return new JobExecutorBuilderImpl().build();
	}

	/**
	 * @return a new instance of JobExecutorBuilder that can be configured by specifying different properties
	 */
	public static JobExecutorBuilder custom() {
		// The builder can be configured before calling build().
		return new JobExecutorBuilderImpl();
	}

}
