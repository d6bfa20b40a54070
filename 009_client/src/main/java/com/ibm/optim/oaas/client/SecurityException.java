package com.ibm.optim.oaas.client;

/**
 * Thrown when the service refuses the credentials of the call, or none were given.
 */
public class SecurityException extends OperationException {

	private static final long serialVersionUID = 1L;

	public SecurityException(String code, OperationException e, Object[] params) {
		super(code, e, params);
	}

	public SecurityException(String code, Object[] params) {
		super(code, params);
	}
}
