package com.ibm.optim.oaas.client;

import com.ibm.optim.oaas.client.impl.ClientMessageCodes;

/**
 * Thrown when the client itself fails to build a request, such as a body that cannot be
 * serialized or a malformed URI.
 */
public class InternalException extends OaasRuntimeException {

	private static final long serialVersionUID = 1L;

	public InternalException(Exception e) {
		super(ClientMessageCodes.AKCJC5002E_INTERNAL_EXCEPTION.name(), e, e.toString());
	}
}
