/*
 * Stand-in for the maintenance host's REST request: the signed-in user, the HTTP method, the
 * resource path (its segments after the API root, e.g. os/mxwo/<id>), the query parameters, the
 * headers and the body of one call. The host's REST servlet builds it; here the example and the
 * tests do. Flags of the call are query parameters: lean, dropnulls (default on), addid,
 * addschema, showhidden, internalvalues, retainmbos, addlocalizedrep, setlocalizedrep; the action
 * (action), query template (querytemplate) and saved query (savedQuery) are query parameters too.
 * A POST with the header x-method-override (GET, PATCH) stands for that method. There is no REST
 * session: no record stays bound to the request (edit mode, interactive=1, binds none), and a
 * request is of a CSRF session when it carries the header csrftoken, verified against the user's
 * tokens (APICSRFTOKEN). The host's servlet request is not here (null).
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
	private UserInfo userInfo;
	private com.ibm.tivoli.oslc.OslcQuery oslcQuery;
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

	/** The default when the request has no such parameter. */
	public String getQueryParam(String name, String defaultValue)
	{
		String value = getQueryParam(name);
		return value == null ? defaultValue : value;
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

	/** The path segments after the route's API root (as getAbsolutePath). */
	public List<String> getResourcePath()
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

	/** The user the request runs as, from now on. */
	public void setProcessUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	/** The action of an action request (query parameter action), or null. */
	public String getAction()
	{
		return getQueryParam("action");
	}

	private String methodOverride()
	{
		String override = getHeader("x-method-override");
		return isPOST() && override != null ? override.toUpperCase() : null;
	}

	/** A POST that stands for a GET (x-method-override: GET). */
	public boolean isGETByPOST()
	{
		return "GET".equals(methodOverride());
	}

	/** A PATCH, or a POST that stands for one (x-method-override: PATCH). */
	public boolean isPATCH()
	{
		return httpMethod.equals("PATCH") || "PATCH".equals(methodOverride());
	}

	/** The body's format: the _format parameter, else json or xml by the content type, else the content type; json without one. */
	public String getRequestFormat()
	{
		if (getQueryParam("_format") != null)
			return getQueryParam("_format").toLowerCase();
		String type = getHeader("content-type");
		if (type == null || type.toLowerCase().contains("json"))
			return "json";
		return type.toLowerCase().contains("xml") ? "xml" : type.toLowerCase();
	}

	public boolean isQueryTemplate()
	{
		return getQueryParam("querytemplate") != null;
	}

	public String getSavedQuery()
	{
		return getQueryParam("savedQuery");
	}

	/** An interactive request (interactive=1): records would stay in a REST session (there is none here). */
	public boolean isEditMode()
	{
		return getBooleanQueryParam("interactive", false);
	}

	public boolean isPUT()
	{
		return httpMethod.equals("PUT");
	}

	/** The URI the request was sent to. */
	public String getOslcRequestURI()
	{
		return requestURL;
	}

	/** The query parameter as a number, null when it is not given. */
	public Integer getIntegerQueryParam(String name)
	{
		String value = getQueryParam(name);
		return value == null ? null : Integer.valueOf(value.trim());
	}

	/** The query metadata goes with the resource's service document (addquerymeta=1). */
	public boolean isAddQueryMeta()
	{
		return getBooleanQueryParam("addquerymeta", false);
	}

	/** The saved query's parameters: the query parameters named sqp:<name>, by name. */
	public Map<String, String> getSavedQueryParams()
	{
		Map<String, String> params = new java.util.HashMap<String, String>();
		for (Map.Entry<String, String[]> e : queryParams.entrySet())
			if (e.getKey().startsWith("sqp:") && e.getValue().length > 0)
				params.put(e.getKey().substring(4), e.getValue()[0]);
		return params;
	}

	/** The user's REST session: its attributes and the records it holds, kept while the server runs. */
	public Object getRESTSession()
	{
		return OslcSession.of(userInfo);
	}

	/** Values are set one at a time, as a user would (setvaluemode=1). */
	public boolean isSetValueMode()
	{
		return getBooleanQueryParam("setvaluemode", false);
	}

	/** An interactive request that saves what its session holds (submitsession=1). */
	public boolean isSubmitSession()
	{
		return getBooleanQueryParam("submitsession", false);
	}

	/** No REST session here: no record is bound, so there is nothing to unbind. */
	public void unbindMboFromSession(psdi.mbo.MboRemote mbo)
	{
	}

	/** Values in the body are in the user's locale (contentlocalized=1). */
	public boolean isContentLocalized()
	{
		return getBooleanQueryParam("contentlocalized", false);
	}

	public boolean isCsrfSession()
	{
		return getHeader("csrftoken") != null;
	}

	/** Whether the request's csrftoken is one of its user's tokens (APICSRFTOKEN). */
	public boolean verifyCsrfToken() throws psdi.util.MXException, java.rmi.RemoteException
	{
		String token = getHeader("csrftoken");
		if (token == null || userInfo == null)
			return false;
		psdi.server.MXServer server = psdi.server.MXServer.getMXServer();
		psdi.mbo.MboSetRemote tokens = server.getMboSet("APICSRFTOKEN", server.getSystemUserInfo());
		try
		{
			psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(server.getSystemUserInfo(), "csrftoken = :1 and userid = :2");
			sqf.setObject(1, "APICSRFTOKEN", "CSRFTOKEN", token);
			sqf.setObject(2, "APICSRFTOKEN", "USERID", userInfo.getUserName());
			tokens.setWhere(sqf.format());
			return !tokens.isEmpty();
		}
		finally
		{
			tokens.close();
		}
	}

	/** The host's servlet request: not here (no servlet container). */
	public javax.servlet.http.HttpServletRequest getHttpServletRequest()
	{
		return null;
	}

	/** The request's query (oslc.select, oslc.where, oslc.orderBy, paging, ...), parsed once. */
	public com.ibm.tivoli.oslc.OslcQuery getOslcQuery() throws psdi.util.MXException
	{
		if (oslcQuery == null)
		{
			try
			{
				oslcQuery = new com.ibm.tivoli.oslc.OslcQuery(queryParams);
			}
			catch (Exception e)
			{
				if (e instanceof psdi.util.MXException)
					throw (psdi.util.MXException) e;
				throw new psdi.util.MXApplicationException("oslc", "queryparseerror", new Object[] { e.getMessage() }, e);
			}
		}
		return oslcQuery;
	}
}
