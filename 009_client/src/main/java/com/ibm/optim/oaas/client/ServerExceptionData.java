package com.ibm.optim.oaas.client;

import java.util.List;

/**
 * Error description the service sends in the body of a failed call: a message code, its text and
 * the parameters of the message.
 */
public interface ServerExceptionData {

	public String getCode();

	public String getMessage();

	public List<Object> getParameters();
}
