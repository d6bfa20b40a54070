package com.ibm.optim.oaas.client;

import com.ibm.optim.oaas.client.impl.ClientMessageCodes;

/**
 * Thrown when the service could not parse the body of the call.
 */
public class ParsingException extends OperationException {

	private static final long serialVersionUID = 1L;

	public ParsingException(OperationException e, String message) {
		super(ClientMessageCodes.AKCJC5004E_PARSING_EXCEPTION.name(), e, message);
	}
}
