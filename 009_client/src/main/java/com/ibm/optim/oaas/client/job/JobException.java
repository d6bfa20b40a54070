package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.impl.JobMessageCodes;

/**
 * Thrown when a job operation fails.
 */
public class JobException extends OperationException {

	private static final long serialVersionUID = 1L;

	public JobException(String code, OperationException cause, Object[] params) {
		super(code, cause, params);
	}

	public JobException(String code, Object... params) {
		super(code, params);
	}

	@Override
	protected String getResourceBundleName() {
		return JobMessageCodes.class.getName();
	}
}
