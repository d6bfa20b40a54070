package com.ibm.optim.oaas.client;

import com.ibm.optim.oaas.client.impl.ClientMessageCodes;

/**
 * Thrown when the service does not allow the client to reach the resource.
 */
public class ResourceAccessException extends OperationException {

	private static final long serialVersionUID = 1L;

	public ResourceAccessException(Object[] params, OperationException e) {
		super(ClientMessageCodes.AKCJC5040E_NOT_ALLOWED_EXCEPTION.name(), e, params);
	}
}
