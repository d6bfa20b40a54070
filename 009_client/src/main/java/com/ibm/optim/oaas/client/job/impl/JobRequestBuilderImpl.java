/*
 * Collects the settings of a job submission through chained calls and turns them into a
 * JobRequest. Application id, version, client name and parameters go straight into a
 * JobCreationData taken from the client, while inputs, outputs, log targets, email and the copy,
 * recreate and timeout options are held in fields. build() copies that data into a fresh
 * JobCreationData, registers one attachment per input and hands everything to JobRequestImpl.
 * execute and create call build() first, so each request reflects the builder as it stands at that
 * call.
 */
package com.ibm.optim.oaas.client.job.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.icu.text.DateFormat;
import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.impl.Validate;
import com.ibm.optim.oaas.client.job.JobException;
import com.ibm.optim.oaas.client.job.JobExecutor;
import com.ibm.optim.oaas.client.job.JobInput;
import com.ibm.optim.oaas.client.job.JobOutput;
import com.ibm.optim.oaas.client.job.JobRequest;
import com.ibm.optim.oaas.client.job.JobRequestBuilder;
import com.ibm.optim.oaas.client.job.JobResponse;
import com.ibm.optim.oaas.client.job.model.JobCreationData;
import com.ibm.optim.oaas.client.job.model.impl.JobAttachmentImpl;
import com.ibm.optim.oaas.client.job.model.impl.JobCreationDataImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Builder implementation for {@link JobRequest}
 * <p>
 * Builder objects are not thread safe. Call {@link #build()} 
 * to obtain a {@link JobRequest} object that can be used in 
 * a multi-threaded application.
 */
public class JobRequestBuilderImpl implements JobRequestBuilder {
	
	/**
	 * Supplies both the working JobCreationData and the fresh copy made in build(), and is passed
	 * on to every built request.
	 */
	private JobClientImpl client;
	private JobCreationData data;
	private List<JobInput> inputList = new ArrayList<JobInput>();
	private List<JobOutput> outputList = new ArrayList<JobOutput>();
	/**
	 * Filled only by the two log methods and passed to the request separately from outputList.
	 */
	private List<JobLogOutputImpl> logoutput = new ArrayList<JobLogOutputImpl>();
	private OutputStream livelog;
	private boolean delete;
	/**
	 * Holds milliseconds when set with a positive count; it is zero until timeout is called and is
	 * kept as given when zero or negative.
	 */
	private long timeout;
	private DateFormat livelogDateFormat;
	/**
	 * Held here rather than in data; build() writes it as the client email of each copy it makes.
	 */
	private String email;
	private String copy;
	/**
	 * Changed only by the two-argument copy, so copy(jobId) keeps whatever an earlier call left,
	 * false by default.
	 */
	private boolean shallow;
	private boolean batchSubmitMode = false;
	private String recreate;
	
	/**
	 * Rejects a null client before using it, then takes the working JobCreationData from it;
	 * application, version, parameter and clientName all write into that object.
	 */
	public JobRequestBuilderImpl(JobClientImpl client) {
		Validate.notNull(client, "client");
		data = client.newJobCreationData();
		this.client = client;
	}

	/* (non-Javadoc)
	 * @see com.ibm.optim.oaas.client.job.JobRequestBuilder#application(java.lang.String)
	 */
	@Override
	public JobRequestBuilderImpl application(String applicationId) {
		Validate.notNull(applicationId, "applicationId");
		data.setApplicationId(applicationId);
		return this;
	}

	/* (non-Javadoc)
	 * @see com.ibm.optim.oaas.client.job.JobRequestBuilder#input(java.io.File)
	 */
	@Override
	public JobRequestBuilderImpl input(File file) {
		Validate.notNull(file, "file");
		inputList.add(new JobFileInputImpl(file));
		return this;
	}

	/* (non-Javadoc)
	 * @see com.ibm.optim.oaas.client.job.JobRequestBuilder#input(java.lang.String, java.io.File)
	 */
	@Override
	public JobRequestBuilderImpl input(String name, File file) {
		Validate.notNull(name, "name");
		Validate.notNull(file, "file");
		inputList.add(new JobFileInputImpl(name, file));
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.optim.oaas.client.job.JobRequestBuilder#input(java.lang.String, java.net.URL)
	 */
	@Override
	public JobRequestBuilderImpl input(String name, URL url) {
		Validate.notNull(name, "name");
		Validate.notNull(url, "URL");
		inputList.add(new JobURLInputImpl(name, url));
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.optim.oaas.client.job.JobRequestBuilder#input(java.lang.String, java.io.InputStream)
	 */
	@Override
	public JobRequestBuilderImpl input(String name, InputStream stream) {
		Validate.notNull(name, "name");
		Validate.notNull(stream, "stream");
		inputList.add(new JobStreamInputImpl(name, stream));
		return this;
	}

	/* (non-Javadoc)
	 * @see com.ibm.optim.oaas.client.job.JobRequestBuilder#input(java.lang.String, com.fasterxml.jackson.databind.ObjectMapper, java.lang.Object)
	 */
	@Override
	public JobRequestBuilderImpl input(String name, ObjectMapper mapper, Object obj) {
		Validate.notNull(name, "name");
		Validate.notNull(mapper, "mapper");
		Validate.notNull(inputList, "input");
		inputList.add(new JobJsonInputImpl(name, mapper, obj));
		return this;
	}
	
	@Override
	public JobRequestBuilder output(File file) {
		Validate.notNull(file, "file");
		outputList.add(new JobFileOutputImpl(file));
		return this;
	}
	
	@Override
	public JobRequestBuilder output(OutputStream stream) {
		Validate.notNull(stream, "stream");
		outputList.add(new JobStreamOutputImpl(stream));
		return this;
	}
	
	@Override
	public <T> JobRequestBuilder output(ObjectMapper mapper, TypeReference<T> type) {
		Validate.notNull(mapper, "mapper");
		Validate.notNull(type, "type");
		outputList.add(new JobJsonOutputImpl(mapper,type));
		return this;
	}
	
	@Override
	public <T> JobRequestBuilder output(ObjectMapper mapper, Class<T> type) {
		Validate.notNull(mapper, "mapper");
		Validate.notNull(type, "type");
		outputList.add(new JobJsonOutputImpl(mapper,type));
		return this;
	}

	@Override
	public JobRequestBuilder log(File file) {
		Validate.notNull(file, "file");
		logoutput.add(new JobLogFileOutputImpl(file));
		return this;
	}
	
	@Override
	public JobRequestBuilder log(OutputStream stream) {
		Validate.notNull(stream, "stream");
		logoutput.add(new JobLogStreamOutputImpl(stream));
		return this;
	}

	@Override
	public JobRequestBuilder deleteOnCompletion(boolean delete) {
		this.delete = delete;
		return this;
 	}

	@Override
	public JobRequestBuilderImpl version(String version) {
		Validate.notNull(version, "version");
		this.data.setApplicationVersion(version);
		return this;
	}
	
	@Override
	public JobRequestBuilderImpl parameter(String name, Object value) {
		Validate.notNull(name, "name");
		Validate.notNull(value, "value");
		// The value is stored as its toString() text, so parameter("threads", 4) stores "4"; a
		// null value is rejected before toString() is reached.
		this.data.getParameters().put(name, value.toString());
		return this;
	}
	
	@Override
	public JobRequestBuilder timeout(long timeout, TimeUnit unit) {
		Validate.notNull(unit, "unit");
		// Example: timeout(2, TimeUnit.MINUTES) stores 120000, while a zero or negative count
		// skips the unit conversion and is stored unchanged whatever the unit.
		if (timeout>0){
			this.timeout = unit.toMillis(timeout);
		} else{
			this.timeout = timeout;
		}
		return this;
	}
	
	@Override
	public JobRequest build() {
		// The returned JobRequestImpl object must reference a 
		// copy of the JobCreationData maintained by this class,
		// otherwise if it is used in multi-threaded code it 
		// could be modified while being used.
		JobCreationDataImpl jobdata = client.newJobCreationData();
		// Fields are copied one by one, with the email taken from this builder rather than from
		// data.
		jobdata.setClientName(data.getClientName());
		jobdata.setClientEmail(this.email);
		jobdata.setApplicationId(data.getApplicationId());
		jobdata.setApplicationVersion(data.getApplicationVersion());
		jobdata.getParameters().putAll(data.getParameters());
		// Each input becomes one attachment on the copy, named after that input, in the order the
		// inputs were added.
		for(JobInput jobinput : inputList) {
			JobAttachmentImpl att = jobdata.addJobAttachment(jobinput.getName());	
			long length = jobinput.getLength();
			// Only a length of 0 or more is recorded; a negative value leaves the attachment
			// length unset.
			if(length >= 0) {
				att.setLength(length);
			}
		}
		// The input, output and log lists are handed over as the builder's own list objects,
		// together with the option fields.
		return new JobRequestImpl(client, jobdata, inputList, outputList,
				logoutput, delete, timeout, livelog, livelogDateFormat,
				copy, shallow, recreate, batchSubmitMode);
	}

	@Override
	public Future<JobResponse> execute(JobExecutor executor)
			throws OperationException, IOException, InterruptedException, JobException {
		// A new request is built on every call, so two calls run through two separate JobRequest
		// objects made from the same settings.
		return build().execute(executor);
	}

	@Override
	public Future<JobResponse> create(JobExecutor executor)
			throws OperationException, IOException, InterruptedException, JobException {
		return build().create(executor);
	}

	@Override
	public JobRequestBuilder livelog(OutputStream stream) {
		Validate.notNull(stream, "stream");
		this.livelog = stream;
		return this;
	}
	
	@Override
	public JobRequestBuilder livelog(OutputStream stream, DateFormat format) {
		Validate.notNull(stream, "stream");
		Validate.notNull(format, "format");
		this.livelog = stream;
		this.livelogDateFormat = format;
		return this;
	}

	@Override
	public JobRequestBuilder clientName(String name) {
		Validate.notNull(name, "name");
		this.data.setClientName(name);
		return this;
	}

	@Override
	public JobRequestBuilder input(JobInput input) {
		Validate.notNull(input, "input");
		// The name must be present because build() creates an attachment from it.
		Validate.notNull(input.getName(), "input.name");
		this.inputList.add(input);
		return this;
	}

	@Override
	public JobRequestBuilder output(JobOutput output) {
		Validate.notNull(output, "output");
		this.outputList.add(output);
		return this;
	}

	@Override
	public JobRequestBuilder clientEmail(String email) {
		Validate.notNull(email, "email");
		this.email = email;
		return this;
	}

	@Override
	public JobRequestBuilder copy(String jobId) {
		Validate.notNull(jobId, "jobId");
		this.copy = jobId;
		return this;
	}
	
	@Override
	public JobRequestBuilder copy(String jobId, boolean shallow) {
		Validate.notNull(jobId, "jobId");
		this.copy = jobId;
		this.shallow = shallow;
		return this;
	}

	@Override
	public JobRequestBuilder recreate(String jobId) {
		Validate.notNull(jobId, "jobId");
		this.recreate = jobId;
		return this;
	}
	
	@Override
	public JobRequestBuilder useBatchSubmitMode() {
		// Once set, batch submit mode cannot be turned off through this builder.
		this.batchSubmitMode = true;
		return this;
	}
	
	/**
	 * The named output variants tie the output to attachment attid, while the unnamed forms
	 * construct the output class without a name.
	 */
	@Override
	public JobRequestBuilder output(String attid, File file) {
		Validate.notNull(file, "file");
		outputList.add(new JobFileOutputImpl(attid, file));
		return this;
	}

	@Override
	public <T> JobRequestBuilder output(String attid, ObjectMapper mapper, Class<T> type) {
		Validate.notNull(mapper, "mapper");
		Validate.notNull(type, "type");
		outputList.add(new JobJsonOutputImpl(attid, mapper,type));
		return this;
	}

	@Override
	public <T> JobRequestBuilder output(String attid, ObjectMapper mapper, TypeReference<T> type) {
		Validate.notNull(mapper, "mapper");
		Validate.notNull(type, "type");
		outputList.add(new JobJsonOutputImpl(attid, mapper,type));
		return this;
	}

	@Override
	public JobRequestBuilder output(String attid, OutputStream stream) {
		Validate.notNull(stream, "stream");
		outputList.add(new JobStreamOutputImpl(attid, stream));
		return this;
	}

}
