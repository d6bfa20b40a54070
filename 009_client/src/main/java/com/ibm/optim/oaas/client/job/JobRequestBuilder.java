package com.ibm.optim.oaas.client.job;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.icu.text.DateFormat;
import com.ibm.optim.oaas.client.OperationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Builder of {@link JobRequest} objects, obtained from {@link JobClient#newRequest()}. Each input
 * becomes an input attachment of the job, named after its file unless a name is given; each output
 * receives the output attachment of its name, or the next output attachment not named by another
 * output.
 */
public interface JobRequestBuilder {

	JobRequestBuilder application(String applicationId);

	JobRequestBuilder version(String version);

	JobRequestBuilder parameter(String name, Object value);

	JobRequestBuilder clientName(String name);

	JobRequestBuilder clientEmail(String email);

	JobRequestBuilder input(File file);

	JobRequestBuilder input(String name, File file);

	JobRequestBuilder input(String name, URL url);

	JobRequestBuilder input(String name, InputStream stream);

	JobRequestBuilder input(String name, ObjectMapper mapper, Object obj);

	JobRequestBuilder input(JobInput input);

	JobRequestBuilder output(File file);

	JobRequestBuilder output(String attid, File file);

	JobRequestBuilder output(OutputStream stream);

	JobRequestBuilder output(String attid, OutputStream stream);

	<T> JobRequestBuilder output(ObjectMapper mapper, TypeReference<T> type);

	<T> JobRequestBuilder output(String attid, ObjectMapper mapper, TypeReference<T> type);

	<T> JobRequestBuilder output(ObjectMapper mapper, Class<T> type);

	<T> JobRequestBuilder output(String attid, ObjectMapper mapper, Class<T> type);

	JobRequestBuilder output(JobOutput output);

	/**
	 * The job's log is downloaded into the file once the job has ended.
	 */
	JobRequestBuilder log(File file);

	JobRequestBuilder log(OutputStream stream);

	/**
	 * While the job runs, its log records are written to the stream as they arrive.
	 */
	JobRequestBuilder livelog(OutputStream stream);

	JobRequestBuilder livelog(OutputStream stream, DateFormat format);

	JobRequestBuilder deleteOnCompletion(boolean delete);

	/**
	 * Past this time the executor aborts the job; 0 means no timeout, and a negative value the
	 * executor's own.
	 */
	JobRequestBuilder timeout(long timeout, TimeUnit unit);

	/**
	 * The job is created as a copy of the job of that id, with its input attachments.
	 */
	JobRequestBuilder copy(String jobId);

	JobRequestBuilder copy(String jobId, boolean shallow);

	/**
	 * The job is created from this request's data, taking its input attachments from the job of
	 * that id.
	 */
	JobRequestBuilder recreate(String jobId);

	/**
	 * The job is created, its inputs uploaded and the job submitted in a single call.
	 */
	JobRequestBuilder useBatchSubmitMode();

	JobRequest build();

	Future<JobResponse> execute(JobExecutor executor)
			throws OperationException, IOException, InterruptedException, JobException;

	Future<JobResponse> create(JobExecutor executor)
			throws OperationException, IOException, InterruptedException, JobException;
}
