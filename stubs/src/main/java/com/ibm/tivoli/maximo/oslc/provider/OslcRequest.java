/*
 * Stand-in for the maintenance host's REST request: the signed-in user, the query parameters,
 * the headers and the body of one call.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;

public class OslcRequest
{
	private final UserInfo userInfo;
	private final Map<String, String> queryParams;
	private final Map<String, String> headers;
	private final byte[] body;

	public OslcRequest(UserInfo userInfo, Map<String, String> queryParams, Map<String, String> headers, byte[] body)
	{
		this.userInfo = userInfo;
		this.queryParams = queryParams == null ? new HashMap<String, String>() : queryParams;
		this.headers = headers == null ? new HashMap<String, String>() : headers;
		this.body = body == null ? new byte[0] : body;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	/** Null when the request has no such parameter. */
	public String getQueryParam(String name)
	{
		return queryParams.get(name);
	}

	public String getHeader(String name)
	{
		return headers.get(name);
	}

	public InputStream getInputStream()
	{
		return new ByteArrayInputStream(body);
	}
}
