package com.ibm.optim.oaas.client.job.impl;

import com.ibm.optim.oaas.client.job.JobInput;

import java.io.IOException;

/**
 * Base of the inputs: a named content, of unknown length and repeatable unless the input says
 * otherwise.
 */
public abstract class JobInputImpl implements JobInput {

	private final String name;

	protected JobInputImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long getLength() {
		return -1;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	/**
	 * @return the content as a File or an InputStream, as a part of a batch submission
	 */
	public abstract Object getContent() throws IOException;
}
