package com.ibm.optim.oaas.client;

import com.ibm.optim.oaas.client.impl.ClientMessageCodes;

/**
 * Thrown when a call to the service fails: it keeps the HTTP method, the URI, the status code (0
 * when no response was received) and the error data the service sent, if any.
 */
public class OperationException extends OaasException {

	private static final long serialVersionUID = 1L;

	private final String method;

	private final String uri;

	private final int status;

	private final ServerExceptionData serverExceptionData;

	public OperationException(String method, String uri, int status, ServerExceptionData data) {
		super(ClientMessageCodes.AKCJC5001E_OPERATION_EXCEPTION.name(), status, method, uri);
		this.method = method;
		this.uri = uri;
		this.status = status;
		this.serverExceptionData = data;
	}

	public OperationException(String method, String uri, int status, Exception cause) {
		super(ClientMessageCodes.AKCJC5001E_OPERATION_EXCEPTION.name(), cause, status, method, uri);
		this.method = method;
		this.uri = uri;
		this.status = status;
		this.serverExceptionData = null;
	}

	public OperationException(String method, String uri, int status, String gatewayMessage) {
		super(ClientMessageCodes.AKCJC5010E_OPERATION_GATEWAY_EXCEPTION.name(), status, method, uri, gatewayMessage);
		this.method = method;
		this.uri = uri;
		this.status = status;
		this.serverExceptionData = null;
	}

	/**
	 * A more specific exception for a failed operation: it keeps the operation's method, URI,
	 * status and server data.
	 */
	protected OperationException(String code, OperationException cause, Object... parameters) {
		super(code, cause, parameters);
		this.method = cause.method;
		this.uri = cause.uri;
		this.status = cause.status;
		this.serverExceptionData = cause.serverExceptionData;
	}

	/**
	 * A more specific exception found by the client itself, with no operation behind it.
	 */
	protected OperationException(String code, Object... parameters) {
		super(code, parameters);
		this.method = null;
		this.uri = null;
		this.status = 0;
		this.serverExceptionData = null;
	}

	public String getMethod() {
		return method;
	}

	public String getURI() {
		return uri;
	}

	public int getRestStatusCode() {
		return status;
	}

	public ServerExceptionData getServerExceptionData() {
		return serverExceptionData;
	}

	@Override
	protected String getResourceBundleName() {
		return ClientMessageCodes.class.getName();
	}
}
