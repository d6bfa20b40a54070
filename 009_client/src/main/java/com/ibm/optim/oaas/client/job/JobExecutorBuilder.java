package com.ibm.optim.oaas.client.job;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Instances of this builder interface can be used to customize the behavior of JobExecutor objects.
 *
 */
public interface JobExecutorBuilder {

	/**
	 * Worker threads. One management thread is created on top, so 11 threads by default.
	 */
	static final int DEFAULT_THREADS = 10;
	/**
	 * Polling interval in milliseconds: 5 * 1000 = 5000 ms, or 5 s.
	 */
	static final int DEFAULT_INTERVAL = 5 * 1000;
	/**
	 * Any value below 1 applies no execution timeout.
	 */
	static final int DEFAULT_TIMEOUT = -1;
	/**
	 * Number of consecutive failing calls tolerated before an exception is thrown; 0 or less fails
	 * on the first error.
	 */
	static final int DEFAULT_RETRY = 3;
	/**
	 * Wait between retries in milliseconds: 4 * 1000 = 4000 ms, or 4 s.
	 */
	static final int DEFAULT_RETRY_DELAY = 4 * 1000;
	
	/**
	 * Sets the number of internal threads this executor will use. When not specified, the JobExecutorBuilder
	 * will use JobExecutorBuilder.DEFAULT_THREADS as the default value. Note that the actual number of 
	 * created threads will be the number of specified threads + a management thread (used to schedule job 
	 * polling over other execution threads).
	 * 
	 * @param n number of threads 
	 * @return  the JobExecutorBuilder instance currently being built
	 */
	JobExecutorBuilder threads(int n);
	
	/**
	 * The period of time between two successive status queries performed, in a given working thread, to check whether a running job has been
	 * processed, every JobExecutorBuilder.DEFAULT_INTERVAL when not otherwise specified.
	 * @param n millisecond interval, if n is negative, no further polling is executed after the first try
	 * @return  the JobExecutorBuilder instance currently being built
	 */
	JobExecutorBuilder interval(long n, TimeUnit units); 

	
	/**
	 * The maximum allowed execution time for the job before forcing an interruption,  0 or a negative value 
	 * means no maximum, the default value
	 * @param n millisecond timeout, if strictly less than 1, no timeout is applied
	 * @return  the JobExecutorBuilder instance currently being built
	 */
	JobExecutorBuilder timeout(long n, TimeUnit units);

	/**
	 * Sets an ExecutorService instance to be used by the executor, in place of a default internal thread pool of work threads. When a 
	 * ExecutorService is provided the number of threads setting is ignored. 
	 *
	 * @param service
	 * @return
	 */
	JobExecutorBuilder service(ExecutorService service);


	/**
	 * Sets the number of consecutive failing call to the JobClient operations to tolerate before throwing an Exception while processing 
	 * a result. When not specified, the JobExecutorBuilder will use JobExecutorBuilder.DEFAULT_RETRY as the default value.
	 * 
	 * @param n retry count: if n is 0 or lower, the execution will always throw an exception at the first received failure
	 * @return the JobExecutorBuilder instance currently being built
	 */
	JobExecutorBuilder retry(int n);


	
	/**
	 * Set the delay to wait before trying a fix number of consecutive failing call to the JobClient operations  in place of the default number
	 * JobExecutorBuilder.DEFAULT_RETRY
	 *
	 * @param n
	 * @return
	 */
	JobExecutorBuilder retryDelay(long n, TimeUnit units);
	
	/**
	 * Returns a new instance of JobExecutor using the properties and methods applied to this builder
	 * @return
	 */
	JobExecutor build();
}
