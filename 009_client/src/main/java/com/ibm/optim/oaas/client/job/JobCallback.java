package com.ibm.optim.oaas.client.job;

/**
 * Callback implemented by Clients to handle the different stages of a job execution. 
 * 
 * Note that these callback are only invoked when the job is submitted/created using the {@link JobRequest}'s or {@link JobExecutor}'s 
 * execute, create, monitor and submit methods. They are not invoke for copy, and recreate. 
 * <p>
 * In particular these methods are not invoked if the target job is moved out of the expected job- in-progress state 
 * list <b>created</b>, <b>submitted</b>, <b>running</b> or <b>processed</b> by a call to the cancel, kill, clear,
 * clearAll, copy or recreate methods. In that case, when the <b>execute</b>, <b>create</b>, <b>monitor</b> or <b>submit</b>
 * methods, a JobException is thrown to the invoker to signal the loss of control on the jobs.
 */
public interface JobCallback {
	/**
	 * called when the job as been created but not yet submitted
	 * @param job
	 */
	void created(JobResponse job);
	/**
	 * called when the job as been submitted but not yet running
	 * @param job
	 */
	void submitted(JobResponse job);
	/**
	 * called when the job is running but input and output attachment processing is still in progress 
	 * (the job is not yet in *processed* state).
	 * @param job
	 */
	void running(JobResponse job);
	/**
	 * called when all the output attachments have been processed by the job (the job is not yet in *completed* state)
	 * @param job
	 */
	void processed(JobResponse job);
	/**
	 * called when a job failure has occurred in trying to execute the job. The returned job should be used to retrieve additional failure info.
	 * @param job
	 */
	void failed(JobResponse job);
	/**
	 * called when the job has been interrupted before its completion. The returned job should be used to retrieve additional information about 
	 * the interruption.
	 * @param job
	 */
	void interruption(JobResponse job);
	/**
	 * called when an exception or error occurred when invoking on of the JobClient methods to create/submit/monitor the job.
	 * This method is also invoked if an exception occurs when trying to upload one of the input attachments, as well as when
	 * attempting to download any requested output attachment, or if an error is encountered when trying to activate the job
	 * or to create/update the JobResponse.
	 *
	 * @param job  will be null if the exception occurred during creation
	 * @param e
	 */
	void exception(JobResponse job, Exception e);
	/**
	 * called when all the job attachments have been downloaded, if any, and optionally
	 * the job has been deleted an/or its attachments (if deleteOnCompletion was selected)
	 * @param job
	 */
	void completed(JobResponse job);
}
