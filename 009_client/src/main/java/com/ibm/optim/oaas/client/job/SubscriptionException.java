package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;

/**
 * Thrown when the client's subscription does not allow the job operation.
 */
public class SubscriptionException extends JobException {

	private static final long serialVersionUID = 1L;

	public SubscriptionException(String code, OperationException cause, Object[] params) {
		super(code, cause, params);
	}

	public SubscriptionException(String code, Object... params) {
		super(code, params);
	}
}
