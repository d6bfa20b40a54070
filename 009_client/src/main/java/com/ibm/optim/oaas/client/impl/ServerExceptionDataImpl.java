package com.ibm.optim.oaas.client.impl;

import com.ibm.optim.oaas.client.ServerExceptionData;

import java.util.ArrayList;
import java.util.List;

/**
 * The error body of a failed call, read from JSON: {"code":..,"message":..,"parameters":[..]}.
 * The service marks such a body with the HTTP_X_EXCEPTION header set to "true".
 */
public class ServerExceptionDataImpl implements ServerExceptionData {

	public static final String HTTP_X_EXCEPTION = "X-OAAS-Exception";

	private String code;

	private String message;

	private List<Object> parameters = new ArrayList<Object>();

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public List<Object> getParameters() {
		return parameters;
	}

	public void setParameters(List<Object> parameters) {
		this.parameters = parameters;
	}
}
