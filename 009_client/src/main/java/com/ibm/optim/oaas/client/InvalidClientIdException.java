package com.ibm.optim.oaas.client;

import com.ibm.optim.oaas.client.impl.ClientMessageCodes;

/**
 * Thrown when the service does not know the client id.
 */
public class InvalidClientIdException extends OperationException {

	private static final long serialVersionUID = 1L;

	public InvalidClientIdException(Object[] params, OperationException e) {
		super(ClientMessageCodes.AKCJC5047E_INVALID_CLIENT_ID_EXCEPTION.name(), e, params);
	}
}
