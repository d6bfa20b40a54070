/*
 * Stand-in for the maintenance host's REST request: the signed-in user, the HTTP method, the
 * resource path (its segments after the API root, e.g. os/mxwo/<id>), the query parameters, the
 * headers and the body of one call. The host's REST servlet builds it; here the example and the
 * tests do. Flags of the call are query parameters: lean, dropnulls (default on), addid,
 * addschema, showhidden, internalvalues, retainmbos, addlocalizedrep, setlocalizedrep.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.tivoli.oslc.BaseHttpHeaders;

import psdi.security.UserInfo;

public class OslcRequest
{
	private final UserInfo userInfo;
	private final Map<String, String[]> queryParams;
	private final Map<String, List<String>> headers;
	private final byte[] body;
	private final String httpMethod;
	private final String requestURL;
	private List<String> resourcePath;

	public OslcRequest(UserInfo userInfo, Map<String, String> queryParams, Map<String, String> headers, byte[] body)
	{
		this.userInfo = userInfo;
		this.queryParams = new HashMap<String, String[]>();
		if (queryParams != null)
			for (Map.Entry<String, String> e : queryParams.entrySet())
				this.queryParams.put(e.getKey(), new String[] { e.getValue() });
		this.headers = new HashMap<String, List<String>>();
		if (headers != null)
			for (Map.Entry<String, String> e : headers.entrySet())
				this.headers.put(e.getKey(), java.util.Collections.singletonList(e.getValue()));
		this.body = body == null ? new byte[0] : body;
		httpMethod = "GET";
		requestURL = null;
		resourcePath = new ArrayList<String>();
	}

	/** A request of no user yet (the host's authenticator gives it one). */
	public OslcRequest(Map<String, List<String>> headers, Map<String, String[]> queryParams, String httpMethod,
			String clientAddr, String clientHost, List<String> resourcePath, String requestURL)
	{
		this(headers, queryParams, httpMethod, clientAddr, clientHost, resourcePath, requestURL, null);
	}

	public OslcRequest(Map<String, List<String>> headers, Map<String, String[]> queryParams, String httpMethod,
			String clientAddr, String clientHost, List<String> resourcePath, String requestURL, UserInfo userInfo)
	{
		this(headers, queryParams, httpMethod, resourcePath, requestURL, userInfo, null);
	}

	/** A call with its body (the host's servlet part). */
	public OslcRequest(Map<String, List<String>> headers, Map<String, String[]> queryParams, String httpMethod,
			List<String> resourcePath, String requestURL, UserInfo userInfo, byte[] body)
	{
		this.headers = headers == null ? new HashMap<String, List<String>>() : headers;
		this.queryParams = queryParams == null ? new HashMap<String, String[]>() : queryParams;
		this.httpMethod = httpMethod == null ? "GET" : httpMethod.toUpperCase();
		this.resourcePath = resourcePath == null ? new ArrayList<String>() : resourcePath;
		this.requestURL = requestURL;
		this.userInfo = userInfo;
		this.body = body == null ? new byte[0] : body;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	/** Null when the request has no such parameter. */
	public String getQueryParam(String name)
	{
		String[] values = queryParams.get(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	public Map<String, String[]> getQueryParams()
	{
		return queryParams;
	}

	/** "1" or "true" (any case) is true; without the parameter, the default. */
	public boolean getBooleanQueryParam(String name, boolean defaultValue)
	{
		String value = getQueryParam(name);
		return value == null ? defaultValue : value.equals("1") || value.equalsIgnoreCase("true");
	}

	public String getHeader(String name)
	{
		for (Map.Entry<String, List<String>> e : headers.entrySet())
			if (e.getKey().equalsIgnoreCase(name) && e.getValue() != null && !e.getValue().isEmpty())
				return e.getValue().get(0);
		return null;
	}

	public BaseHttpHeaders getHeaderParams()
	{
		return new BaseHttpHeaders(headers);
	}

	public InputStream getInputStream()
	{
		return new ByteArrayInputStream(body);
	}

	public String getHttpMethod()
	{
		return httpMethod;
	}

	public boolean isGET()
	{
		return httpMethod.equals("GET");
	}

	public boolean isPOST()
	{
		return httpMethod.equals("POST");
	}

	public String getRequestURL()
	{
		return requestURL;
	}

	/** The path segments after the API root. */
	public List<String> getAbsolutePath()
	{
		return resourcePath;
	}

	public void setResourcePath(List<String> resourcePath)
	{
		this.resourcePath = resourcePath;
	}

	/** The searchTerms of a schema request. */
	public String getSchemaSearchTerm()
	{
		return getQueryParam("oslc.searchTerms");
	}

	/** The orderBy of a schema request. */
	public String getSchemaOrderBy()
	{
		return getQueryParam("oslc.orderBy");
	}

	public boolean isLeanJSON()
	{
		return getBooleanQueryParam("lean", false);
	}

	public boolean isDropNulls()
	{
		return getBooleanQueryParam("dropnulls", true);
	}

	public boolean isAddID()
	{
		return getBooleanQueryParam("addid", false);
	}

	public boolean isAddSchema()
	{
		return getBooleanQueryParam("addschema", false);
	}

	public boolean isShowHidden()
	{
		return getBooleanQueryParam("showhidden", false);
	}

	public boolean internalValues()
	{
		return getBooleanQueryParam("internalvalues", false);
	}

	public boolean isRetainsMbos()
	{
		return getBooleanQueryParam("retainmbos", false);
	}

	public boolean isAddLocalizedRep()
	{
		return getBooleanQueryParam("addlocalizedrep", false);
	}

	public boolean isSetLocalizedRep()
	{
		return getBooleanQueryParam("setlocalizedrep", false);
	}
}
