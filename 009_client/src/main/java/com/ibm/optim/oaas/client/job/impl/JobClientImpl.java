package com.ibm.optim.oaas.client.job.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.ServerExceptionData;
import com.ibm.optim.oaas.client.impl.DeletionStatus;
import com.ibm.optim.oaas.client.impl.RestClient;
import com.ibm.optim.oaas.client.job.AttachmentContentWriter;
import com.ibm.optim.oaas.client.job.AttachmentNotFoundException;
import com.ibm.optim.oaas.client.job.JobClient;
import com.ibm.optim.oaas.client.job.JobException;
import com.ibm.optim.oaas.client.job.JobInput;
import com.ibm.optim.oaas.client.job.JobNotFoundException;
import com.ibm.optim.oaas.client.job.JobRequestBuilder;
import com.ibm.optim.oaas.client.job.model.Job;
import com.ibm.optim.oaas.client.job.model.JobAttachment;
import com.ibm.optim.oaas.client.job.model.JobAttachmentCreationData;
import com.ibm.optim.oaas.client.job.model.JobAttachmentType;
import com.ibm.optim.oaas.client.job.model.JobCreationData;
import com.ibm.optim.oaas.client.job.model.JobExecutionStatus;
import com.ibm.optim.oaas.client.job.model.JobFailureInfo;
import com.ibm.optim.oaas.client.job.model.JobLogItem;
import com.ibm.optim.oaas.client.job.model.impl.JobAttachmentImpl;
import com.ibm.optim.oaas.client.job.model.impl.JobCreationDataImpl;
import com.ibm.optim.oaas.client.job.model.impl.JobFailureInfoImpl;
import com.ibm.optim.oaas.client.job.model.impl.JobImpl;
import com.ibm.optim.oaas.client.job.model.impl.JobLogItemImpl;
import com.ibm.optim.oaas.client.job.model.impl.JobStatusImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.impl.client.CloseableHttpClient;

/**
 * The job client: each call is one request on the service's job resources, relative to the base
 * URL:
 * <ul>
 * <li>{@code jobs}: GET lists, POST creates (a multipart POST creates, uploads and submits), DELETE
 * deletes all jobs;
 * <li>{@code jobs/{id}}: GET, DELETE; {@code jobs/{id}/copy} and {@code jobs/{id}/recreate}: POST
 * creates a job from that one;
 * <li>{@code jobs/{id}/execute}: POST starts the job, GET gives its execution status, DELETE
 * aborts it ({@code ?kill=true} kills it);
 * <li>{@code jobs/{id}/attachments[/{name}]}: GET, POST, DELETE; {@code .../{name}/blob}: PUT
 * uploads, GET downloads the content;
 * <li>{@code jobs/{id}/log/blob}, {@code jobs/{id}/log/items?start=}, {@code jobs/{id}/failure}.
 * </ul>
 * A 404 on a job resource becomes a JobNotFoundException, on an attachment resource an
 * AttachmentNotFoundException unless the service reports the job itself as unknown.
 */
public class JobClientImpl extends RestClient implements JobClient {

	private interface Call<T, X extends Exception> {
		T call() throws OperationException, X;
	}

	public JobClientImpl(CloseableHttpClient client, String url, String clientid, String secret) {
		super(client, url, clientid, secret);
	}

	private String job(String jobid) {
		return createResource("jobs/" + jobid);
	}

	private String attachment(String jobid, String attid) {
		return job(jobid) + "/attachments/" + attid;
	}

	private <T, X extends Exception> T onJob(String jobid, String attid, Call<T, X> call) throws OperationException, X {
		try {
			return call.call();
		} catch (OperationException e) {
			if (e.getRestStatusCode() != 404 || e instanceof JobException) {
				throw e;
			}
			ServerExceptionData data = e.getServerExceptionData();
			if (attid != null && (data == null
					|| !JobMessageCodes.AKCJC5101E_JOB_NOT_FOUND_EXCEPTION.name().equals(data.getCode()))) {
				throw new AttachmentNotFoundException(jobid, attid, e);
			}
			throw new JobNotFoundException(jobid, e);
		}
	}

	@Override
	public void deleteAllJobs() throws OperationException {
		delete(createResource("jobs"));
	}

	@Override
	public List<? extends Job> getAllJobs() throws OperationException {
		return getList(createResource("jobs"), new TypeReference<List<JobImpl>>() {});
	}

	@Override
	public String createJob(JobCreationData data) throws OperationException {
		return create(createResource("jobs"), data);
	}

	/**
	 * Creates the job, uploads its inputs and submits it in one multipart request ({@code POST
	 * jobs?execute=true}): the creation data as the part "data", then one part an input, named
	 * after it. An input that is not one of the client's own is left out.
	 */
	public String submitJob(JobCreationData data, List<? extends JobInput> inputs) throws OperationException, IOException {
		int n = inputs.size() + 1;
		String[] names = new String[n];
		boolean[] isJson = new boolean[n];
		Object[] parts = new Object[n];
		names[0] = "data";
		isJson[0] = true;
		parts[0] = data;
		for (int i = 1; i < n; i++) {
			JobInput input = inputs.get(i - 1);
			names[i] = input.getName();
			parts[i] = input instanceof JobInputImpl ? ((JobInputImpl) input).getContent() : null;
		}
		return createMultiPart(buildURI(createResource("jobs"), "execute", true), names, names, isJson, parts);
	}

	@Override
	public String copyJob(String jobid, JobCreationData data, boolean shallowCopy) throws OperationException {
		return onJob(jobid, null, () -> create(buildURI(job(jobid) + "/copy", "shallow", shallowCopy), data));
	}

	@Override
	public String recreateJob(String jobid, JobCreationData cd, boolean shallowCopy) throws OperationException {
		return onJob(jobid, null, () -> create(buildURI(job(jobid) + "/recreate", "shallow", shallowCopy), cd));
	}

	@Override
	public Job getJob(String jobid) throws OperationException {
		return onJob(jobid, null, () -> get(job(jobid), JobImpl.class, true));
	}

	@Override
	public boolean deleteJob(String jobid) throws OperationException {
		return deleteWithStatus(job(jobid)) == DeletionStatus.DELETED;
	}

	@Override
	public JobExecutionStatus getJobExecutionStatus(String jobid) throws OperationException {
		return onJob(jobid, null, () -> get(job(jobid) + "/execute", JobStatusImpl.class, true)).getExecutionStatus();
	}

	@Override
	public void executeJob(String jobid) throws OperationException {
		onJob(jobid, null, () -> {
			post(job(jobid) + "/execute", null);
			return null;
		});
	}

	@Override
	public void abortJob(String jobid) throws OperationException {
		delete(job(jobid) + "/execute");
	}

	@Override
	public void killJob(String jobid) throws OperationException {
		delete(buildURI(job(jobid) + "/execute", "kill", true));
	}

	@Override
	public List<? extends JobAttachment> getJobAttachments(String jobid) throws OperationException {
		return getJobAttachments(jobid, null);
	}

	@Override
	public List<? extends JobAttachment> getJobAttachments(String jobid, JobAttachmentType type) throws OperationException {
		return onJob(jobid, null, () -> getList(buildURI(job(jobid) + "/attachments", "type", type),
				new TypeReference<List<JobAttachmentImpl>>() {}));
	}

	@Override
	public void deleteJobAttachments(String jobid) throws OperationException {
		delete(job(jobid) + "/attachments");
	}

	@Override
	public String createJobAttachment(String jobid, JobAttachmentCreationData ad) throws OperationException {
		return onJob(jobid, null, () -> create(job(jobid) + "/attachments", ad));
	}

	@Override
	public JobAttachment getJobAttachment(String jobid, String attid) throws OperationException {
		return onJob(jobid, attid, () -> get(attachment(jobid, attid), JobAttachmentImpl.class, true));
	}

	@Override
	public boolean deleteJobAttachment(String jobid, String attid) throws OperationException {
		return deleteWithStatus(attachment(jobid, attid)) == DeletionStatus.DELETED;
	}

	@Override
	public void uploadJobAttachment(String jobid, String attid, File content) throws OperationException {
		onJob(jobid, attid, () -> {
			putFile(attachment(jobid, attid) + "/blob", content);
			return null;
		});
	}

	@Override
	public void uploadJobAttachment(String jobid, String attid, InputStream content) throws OperationException {
		onJob(jobid, attid, () -> {
			putStream(attachment(jobid, attid) + "/blob", content);
			return null;
		});
	}

	@Override
	public void uploadJobAttachment(String jobid, String attid, AttachmentContentWriter content)
			throws IOException, OperationException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		content.writeTo(bytes);
		uploadJobAttachment(jobid, attid, new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Override
	public void uploadJobAttachment(String jobid, String attid, ObjectMapper mapper, Object content)
			throws OperationException {
		onJob(jobid, attid, () -> {
			putStream(attachment(jobid, attid) + "/blob", mapper, content);
			return null;
		});
	}

	@Override
	public void downloadJobAttachment(String jobid, String attid, File file) throws IOException, OperationException {
		onJob(jobid, attid, () -> {
			getFile(attachment(jobid, attid) + "/blob", file);
			return null;
		});
	}

	@Override
	public void downloadJobAttachment(String jobid, String attid, OutputStream out) throws IOException, OperationException {
		onJob(jobid, attid, () -> {
			getStream(attachment(jobid, attid) + "/blob", out);
			return null;
		});
	}

	@Override
	public <T> T downloadJobAttachment(String jobid, String attid, ObjectMapper mapper, TypeReference<T> typeRef)
			throws IOException, OperationException {
		return onJob(jobid, attid, () -> getStream(attachment(jobid, attid) + "/blob", mapper, typeRef));
	}

	@Override
	public <T> T downloadJobAttachment(String jobid, String attid, ObjectMapper mapper, Class<T> type)
			throws IOException, OperationException {
		return onJob(jobid, attid, () -> getStream(attachment(jobid, attid) + "/blob", mapper, type));
	}

	@Override
	public InputStream downloadJobAttachment(String jobid, String attid) throws IOException, OperationException {
		return onJob(jobid, attid, () -> getStream(attachment(jobid, attid) + "/blob"));
	}

	@Override
	public void downloadLog(String jobid, File file) throws IOException, OperationException {
		onJob(jobid, null, () -> {
			getFile(job(jobid) + "/log/blob", file);
			return null;
		});
	}

	@Override
	public void downloadLog(String jobid, OutputStream out) throws IOException, OperationException {
		onJob(jobid, null, () -> {
			getStream(job(jobid) + "/log/blob", out);
			return null;
		});
	}

	@Override
	public InputStream downloadLog(String jobid) throws IOException, OperationException {
		return onJob(jobid, null, () -> getStream(job(jobid) + "/log/blob"));
	}

	/**
	 * @return the failure of the job, or null when it has none or the job is unknown
	 */
	@Override
	public JobFailureInfo getFailureInfo(String jobid) throws OperationException {
		return get(job(jobid) + "/failure", JobFailureInfoImpl.class, false);
	}

	@Override
	public List<? extends JobLogItem> getJobLogItems(String jobid) throws OperationException {
		return getJobLogItems(jobid, 0);
	}

	@Override
	public List<? extends JobLogItem> getJobLogItems(String jobid, long offset) throws OperationException {
		return getJobLogItems(jobid, offset, false);
	}

	/**
	 * @param limit true to get at most one page of items, as the service sizes it
	 */
	@Override
	public List<? extends JobLogItem> getJobLogItems(String jobid, long offset, boolean limit) throws OperationException {
		return onJob(jobid, null, () -> getList(buildURI(job(jobid) + "/log/items", "start", offset, "limit", limit),
				new TypeReference<List<JobLogItemImpl>>() {}));
	}

	@Override
	public JobCreationDataImpl newJobCreationData() {
		return new JobCreationDataImpl();
	}

	@Override
	public JobAttachmentCreationData newInputJobAttachment(String name) {
		return new JobAttachmentImpl(name, JobAttachmentType.INPUT_ATTACHMENT);
	}

	@Override
	public JobRequestBuilder newRequest() {
		return new JobRequestBuilderImpl(this);
	}
}
