package com.ibm.optim.oaas.client;

/**
 * Checked exception of the client whose message is a message code looked up in the bundle that
 * getResourceBundleName names. It is the worker SPI's OaasException, seen from the client's
 * package.
 */
public class OaasException extends com.ibm.optim.oaas.OaasException {

	private static final long serialVersionUID = 1L;

	public OaasException(String message, Throwable cause, Object... parameters) {
		super(message, cause, parameters);
	}

	public OaasException(String message, Object... parameters) {
		super(message, parameters);
	}

	public OaasException(Throwable cause) {
		super(cause);
	}
}
