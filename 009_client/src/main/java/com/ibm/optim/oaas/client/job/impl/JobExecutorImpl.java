package com.ibm.optim.oaas.client.job.impl;

import com.ibm.icu.text.DateFormat;
import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.JobCallback;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobException;
import com.ibm.optim.oaas.client.job.JobExecutor;
import com.ibm.optim.oaas.client.job.JobInput;
import com.ibm.optim.oaas.client.job.JobLogOutput;
import com.ibm.optim.oaas.client.job.JobOutput;
import com.ibm.optim.oaas.client.job.JobRequest;
import com.ibm.optim.oaas.client.job.JobResponse;
import com.ibm.optim.oaas.client.job.model.Job;
import com.ibm.optim.oaas.client.job.model.JobAttachment;
import com.ibm.optim.oaas.client.job.model.JobAttachmentType;
import com.ibm.optim.oaas.client.job.model.JobExecutionStatus;
import com.ibm.optim.oaas.client.job.model.JobLogItem;
import com.ibm.optim.oaas.client.job.model.JobLogRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Runs each job request as one task of its thread pool: the task creates the job and uploads its
 * inputs, submits it (all in one call in batch submit mode), polls its execution status every interval (writing new log records to the
 * request's live log), aborts it past its timeout, then downloads the outputs of a processed job
 * and the log, deletes the job if asked and returns the response. The callback hears of each
 * stage; a failing call to the service is tried again after the retry delay, up to the retry
 * count, unless the service reported the job or attachment as unknown.
 */
public class JobExecutorImpl implements JobExecutor {

	private interface Call<T> {
		T call() throws OperationException, IOException;
	}

	private final ExecutorService service;
	private final long interval;
	private final long timeout;
	private final int retry;
	private final long retryDelay;

	public JobExecutorImpl(ExecutorService service, long interval, long timeout, int retry, long retryDelay) {
		this.service = service;
		this.interval = interval;
		this.timeout = timeout;
		this.retry = retry;
		this.retryDelay = retryDelay;
	}

	@Override
	public void shutdown() {
		service.shutdown();
	}

	@Override
	public Future<JobResponse> execute(JobRequest request) {
		return execute(request, null);
	}

	@Override
	public Future<JobResponse> execute(JobRequest request, JobCallback callback) {
		return service.submit(() -> run(request, null, true, true, callback));
	}

	@Override
	public Future<JobResponse> create(JobRequest request, JobCallback callback) {
		return service.submit(() -> run(request, null, true, false, callback));
	}

	@Override
	public Future<JobResponse> submit(JobRequest request, JobCallback callback) {
		return service.submit(() -> run(request, request.getJobId(), false, true, callback));
	}

	@Override
	public Future<JobResponse> monitor(JobRequest request, String jobid, JobCallback callback) {
		return service.submit(() -> run(request, jobid, false, false, callback));
	}

	private <T> T retry(Call<T> call) throws OperationException, IOException, InterruptedException {
		for (int failures = 0;; failures++) {
			try {
				return call.call();
			} catch (JobException e) {
				throw e;
			} catch (OperationException | IOException e) {
				if (failures >= retry) {
					throw e;
				}
				Thread.sleep(retryDelay);
			}
		}
	}

	private JobResponse run(JobRequest request, String jobid, boolean create, boolean submit, JobCallback callback)
			throws Exception {
		JobClient client = request.getClient();
		JobResponse response = null;
		try {
			if (create) {
				jobid = create(client, request);
			}
			String id = jobid;
			((JobRequestImpl) request).setJobId(id);
			response = new JobResponse(request, id, retry(() -> client.getJob(id)));
			if (create && callback != null) {
				callback.created(response);
			}
			if (create && !submit) {
				return response;
			}
			if (submit) {
				if (!(create && ((JobRequestImpl) request).isBatchSubmitMode())) {
					client.executeJob(id);
				}
				if (callback != null) {
					callback.submitted(response);
				}
			}
			return monitor(client, request, response, callback);
		} catch (Exception e) {
			if (callback != null) {
				callback.exception(response, e);
			}
			throw e;
		}
	}

	private String create(JobClient client, JobRequest request) throws OperationException, IOException, InterruptedException {
		String jobid;
		if (request.getCopyJobId() != null) {
			jobid = client.copyJob(request.getCopyJobId(), request.getData(), request.getShallowCopy());
		} else if (request.getRecreateJobId() != null) {
			jobid = client.recreateJob(request.getRecreateJobId(), request.getData(), request.getShallowCopy());
		} else if (((JobRequestImpl) request).isBatchSubmitMode()) {
			return ((JobClientImpl) client).submitJob(request.getData(), request.getInput());
		} else {
			jobid = client.createJob(request.getData());
		}
		for (JobInput input : request.getInput()) {
			if (input.isRepeatable()) {
				retry(() -> {
					input.upload(client, jobid);
					return null;
				});
			} else {
				input.upload(client, jobid);
			}
		}
		return jobid;
	}

	private JobResponse monitor(JobClient client, JobRequest request, JobResponse response, JobCallback callback)
			throws OperationException, IOException, InterruptedException {
		String jobid = response.getJobId();
		long limit = request.getTimeout() < 0 ? timeout : request.getTimeout();
		long deadline = limit > 0 ? System.currentTimeMillis() + limit : Long.MAX_VALUE;
		boolean running = false;
		boolean aborted = false;
		long logOffset = 0;
		JobExecutionStatus status;
		try {
			while (true) {
				status = retry(() -> client.getJobExecutionStatus(jobid));
				if (!running && (JobExecutionStatus.isActive(status) || JobExecutionStatus.isEnded(status))) {
					running = true;
					response.setJob(retry(() -> client.getJob(jobid)));
					if (callback != null) {
						callback.running(response);
					}
				}
				logOffset = livelog(client, request, jobid, logOffset);
				if (JobExecutionStatus.isEnded(status) || interval < 0) {
					break;
				}
				if (!aborted && System.currentTimeMillis() > deadline) {
					client.abortJob(jobid);
					aborted = true;
				}
				Thread.sleep(interval);
			}
		} catch (InterruptedException e) {
			// the future was cancelled: the job is stopped too
			client.abortJob(jobid);
			throw e;
		}
		Job job = retry(() -> client.getJob(jobid));
		response.setJob(job);
		if (!JobExecutionStatus.isEnded(status)) {
			return response;
		}
		if (callback != null) {
			if (status == JobExecutionStatus.PROCESSED) {
				callback.processed(response);
			} else if (status == JobExecutionStatus.FAILED) {
				callback.failed(response);
			} else {
				callback.interruption(response);
			}
		}
		if (status == JobExecutionStatus.PROCESSED) {
			download(client, request, job);
		}
		for (JobLogOutput log : request.getLogOutput()) {
			retry(() -> {
				((JobLogOutputImpl) log).download(client, jobid);
				return null;
			});
		}
		if (request.isDeleteOnCompletion()) {
			client.deleteJob(jobid);
		}
		if (callback != null) {
			callback.completed(response);
		}
		return response;
	}

	/**
	 * Each output gets the attachment of its name; one without a name is given the next output
	 * attachment of the job that no output names.
	 */
	private void download(JobClient client, JobRequest request, Job job)
			throws OperationException, IOException, InterruptedException {
		List<String> unnamed = new ArrayList<String>();
		for (JobAttachment attachment : job.getAttachments()) {
			unnamed.add(attachment.getType() == JobAttachmentType.OUTPUT_ATTACHMENT ? attachment.getName() : null);
		}
		for (JobOutput output : request.getOutput()) {
			unnamed.remove(output.getName());
		}
		unnamed.removeIf(name -> name == null);
		Iterator<String> names = unnamed.iterator();
		for (JobOutput output : request.getOutput()) {
			if (output.getName() == null && names.hasNext()) {
				output.setName(names.next());
			}
			if (output.getName() != null) {
				retry(() -> {
					output.download(client, job.getId());
					return null;
				});
			}
		}
	}

	/**
	 * Writes the log records logged since the offset to the request's live log, one line each:
	 * date, level and message.
	 *
	 * @return the offset of the next log item
	 */
	private long livelog(JobClient client, JobRequest request, String jobid, long offset)
			throws OperationException, IOException, InterruptedException {
		OutputStream out = request.getLivelog();
		if (out == null) {
			return offset;
		}
		DateFormat format = request.getLivelogDateFormat();
		long start = offset;
		for (JobLogItem item : retry(() -> client.getJobLogItems(jobid, start))) {
			if (item.getEngineLogRecords() != null) {
				for (JobLogRecord record : item.getEngineLogRecords()) {
					String date;
					synchronized (format) {
						date = format.format(record.getDate());
					}
					out.write((date + " " + record.getLevel() + " " + record.getMessage() + "\n")
							.getBytes(StandardCharsets.UTF_8));
				}
			}
			offset = item.getSeqid() + 1;
		}
		out.flush();
		return offset;
	}
}
