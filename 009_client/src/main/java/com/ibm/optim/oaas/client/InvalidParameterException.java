package com.ibm.optim.oaas.client;

import com.ibm.optim.oaas.client.impl.ClientMessageCodes;

/**
 * Thrown when the service rejected a parameter of the call.
 */
public class InvalidParameterException extends OperationException {

	private static final long serialVersionUID = 1L;

	public InvalidParameterException(Object[] params, OperationException e) {
		super(ClientMessageCodes.AKCJC5005E_INVALID_PARAMETER_EXCEPTION.name(), e, params);
	}
}
