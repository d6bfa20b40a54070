package com.ibm.optim.oaas.client.job;

import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.job.impl.JobMessageCodes;

/**
 * Thrown when the client has no subscription to the service.
 */
public class UndefinedSubscriptionException extends SubscriptionException {

	private static final long serialVersionUID = 1L;

	public UndefinedSubscriptionException(Object[] params, OperationException cause) {
		super(JobMessageCodes.AKCJC5110E_UNDEFINED_SUBSCRIPTION_EXCEPTION.name(), cause, params);
	}
}
