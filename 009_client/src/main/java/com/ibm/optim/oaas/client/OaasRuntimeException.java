package com.ibm.optim.oaas.client;

import com.ibm.optim.oaas.MessageHandler;
import com.ibm.optim.oaas.client.impl.ClientMessageCodes;

/**
 * Unchecked exception of the client; its message is a code of the ClientMessageCodes bundle.
 * RestClient lets these pass through without wrapping them in an OperationException.
 */
public class OaasRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final Object[] parameters;

	public OaasRuntimeException(String code, Throwable cause, Object... parameters) {
		super(code, cause);
		this.parameters = parameters;
	}

	public Object[] getParameters() {
		return parameters;
	}

	@Override
	public String getMessage() {
		return new MessageHandler(ClientMessageCodes.class.getName(), getClass().getClassLoader())
				.getLocalizedMessage(super.getMessage(), parameters);
	}
}
