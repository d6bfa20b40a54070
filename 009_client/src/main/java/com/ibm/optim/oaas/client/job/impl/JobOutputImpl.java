package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.job.JobOutput;

/**
 * Base of the outputs. An output built without a name is given one by the executor: that of an
 * output attachment of the job that no other output names.
 */
public abstract class JobOutputImpl implements JobOutput {

	private String name;

	protected JobOutputImpl() {
	}

	protected JobOutputImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
