package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;

/**
 * Thrown when the service finds the job's data or attachments invalid.
 */
public class ValidationException extends JobException {

	private static final long serialVersionUID = 1L;

	public ValidationException(String code, OperationException cause, Object[] params) {
		super(code, cause, params);
	}

	public ValidationException(String code, Object... params) {
		super(code, params);
	}
}
