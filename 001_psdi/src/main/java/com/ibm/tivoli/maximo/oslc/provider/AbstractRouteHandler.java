/*
 * Base class for OSLC route handlers. The per-request state a subclass reads, such as path tokens,
 * request bytes, HTTP method, logger, correlator and authenticator, arrives through setters, so
 * those must be called before handleRequest or authenticateRequest. Protected helpers build
 * OslcResourceResponse objects with set status codes and MIME types, decode the request body,
 * check app option privileges and reject reused transaction ids. Metadata hooks describe a route's
 * path tokens and query parameters; their defaults return null or true, and subclasses override
 * them.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import psdi.iface.mic.MicService;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.iface.webservices.action.MAXServiceDD;
import psdi.iface.webservices.action.ServiceInfo;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.util.logging.MXCorrelator;
import psdi.util.logging.MXLogger;

public abstract class AbstractRouteHandler
{

	//This is set dynamicaly in the code.
	protected RouteInfo routeInfo = null;
	
	/**
	 * Request path split into tokens; element 0 is the provider name.
	 */
	protected List<String> resPath;
	
	protected MXLogger logger;
	
	protected MXCorrelator correlator;
	
	protected String provider;
	
	/**
	 * Raw request body, null when none was set.
	 */
	protected byte[] requestData;
	
	protected String resourceReq;
	
	protected MaximoAuthenticator maxAuthHandler;
	
	protected String httpMethod;
	
	/**
	 * Allowed values for boolean-style query parameters: "0", "1" and the empty string.
	 */
	private static Set<String> booleanEnumSet = new HashSet<String>();
	static {
		booleanEnumSet.add("0");
		booleanEnumSet.add("1");
		booleanEnumSet.add("");
	}
	
	
	public void setRouteInfo(RouteInfo routeInfo)
	{
		this.routeInfo = routeInfo;
	}
		
	/**
	 * Implemented per route; reads the state set through the setters and returns the full
	 * response.
	 */
	public abstract OslcResourceResponse handleRequest(OslcRequest request) throws MXException, IOException;
	
	public void setMethod(String method)
	{
		this.httpMethod = method;
	}
	
	/**
	 * Delegates to the authenticator passed to setAuthHandler, which must be called first.
	 */
	public MXSession authenticateRequest(OslcRequest request) throws MXException, RemoteException
	{
		return maxAuthHandler.authenticateRequest(request);
	}
	
	public void setAuthHandler(MaximoAuthenticator maxAuthHandler)
	{
		this.maxAuthHandler = maxAuthHandler;
	}
	
	
	
	protected OslcResourceResponse okResponse()
	{
		OslcResourceResponse resp = new OslcResourceResponse();
		resp.setResponseCode(HttpServletResponse.SC_OK);
		return resp;
	}

	protected OslcResourceResponse okJSONResponse(byte [] data)
	{
		OslcResourceResponse resp = new OslcResourceResponse(data, "application/json", null);
		resp.setResponseCode(HttpServletResponse.SC_OK);
		return resp;
	}
	
	/**
	 * Serializes the error object as the body and uses the given status unchanged.
	 */
	protected OslcResourceResponse errorJSONResponse(JSONObject jo, int status) throws MXException
	{
		OslcResourceResponse resp = new OslcResourceResponse(OslcUtils.jsonToBytes(jo), "application/json", null);
		resp.setResponseCode(status);
		return resp;
	}
	
	/**
	 * 202 Accepted with a Location header and no body.
	 */
	protected OslcResourceResponse acceptedResponse(String location)
	{
		OslcResourceResponse resp = new OslcResourceResponse();
		resp.setResponseCode(HttpServletResponse.SC_ACCEPTED);
		resp.addHeader("Location", location);
		return resp;
	}
	

	
	
	/**
	 * A JSONObject goes to the object overload; any other artifact is cast to JSONArray.
	 */
	protected OslcResourceResponse okJSONResponse(JSONArtifact ja)  throws MXException
	{
		if (ja instanceof JSONObject)
		{
			return okJSONResponse((JSONObject)ja);
		}
		return okJSONResponse((JSONArray)ja);
	}
	
	protected OslcResourceResponse okJSONResponse(JSONObject ja)  throws MXException
	{
		OslcResourceResponse resp = new OslcResourceResponse(OslcUtils.jsonToBytes(ja), "application/json", null);
		resp.setResponseCode(HttpServletResponse.SC_OK);
		return resp;
	}

	protected OslcResourceResponse okJSONResponse(JSONArray ja)  throws MXException
	{
		OslcResourceResponse resp = new OslcResourceResponse(OslcUtils.jsonarrayToBytes(ja), "application/json", null);
		resp.setResponseCode(HttpServletResponse.SC_OK);
		return resp;
	}

	/**
	 * Only switches the MIME type to JSON; the existing body and response code are kept.
	 */
	protected OslcResourceResponse okJSONResponse(OslcResourceResponse data)
	{
		data.setMimeTypeJSON();
		return data;
	}
	
	protected OslcResourceResponse okResponse(byte [] data, String contentType)
	{
		OslcResourceResponse resp = new OslcResourceResponse(data, contentType, null);
		resp.setResponseCode(HttpServletResponse.SC_OK);
		return resp;
	}
	
	/**
	 * A null option name skips the check. Otherwise the user's profile from the MIC service must
	 * grant the option under the LOGGING application, or mmipriv is thrown with the context as its
	 * parameter.
	 */
	protected void checkAuth(UserInfo userInfo, String optionName, String context)  throws RemoteException, MXException
	{
		if (optionName == null)
		{
			return;
		}
		ProfileRemote p = ((MicService) MXServer.getMXServer().lookup("MIC")).getProfile(userInfo);
		
		boolean hasPriv = p.getAppOptionAuth("LOGGING", optionName, null);
		if (! hasPriv)
		{
			String[] params = { context };
			throw new MXApplicationException("oslc", "mmipriv", params);
		}
	}
	
	public void setResReqPath(String resourceReq)
	{
		this.resourceReq = resourceReq;
	}
	
	
	/**
	 * Also caches token 0 as the provider, so the list must not be empty.
	 */
	public void setPathTokens(List<String> pathTokens)
	{
		this.resPath = pathTokens;
		provider = resPath.get(0);
	}

	public String getProvider()
	{
		return this.provider;
	}
	
	public void setLogger(MXLogger logger)
	{
		this.logger = logger;
	}

	public void setCorrelator(MXCorrelator correlator)
	{
	
		this.correlator = correlator;
	}
	
	protected byte [] getRequestDataAsBytes() throws MXException
	{
		return requestData;
	}
	
	/**
	 * Parses the stored bytes on every call, and returns null when no body was set.
	 */
	protected JSONArtifact getRequestDataAsJSON() throws MXException
	{
		if (requestData == null)
		{
			return null;
		}
		return OslcUtils.bytesToJSON(requestData);
	}

	/**
	 * Null when there is no body; a JSON array body fails this cast with ClassCastException.
	 */
	protected JSONObject getRequestDataAsJSONObject() throws MXException
	{
		return (JSONObject) getRequestDataAsJSON();
	}

	protected JSONArray getRequestDataAsJSONArray() throws MXException
	{
		return (JSONArray) getRequestDataAsJSON();
	}

	
	/**
	 * Decodes the body as UTF-8, returning null when none was set.
	 */
	protected String getRequestDataAsText() throws MXException
	{
		getRequestDataAsBytes();
		if (requestData == null)
		{
			return null;
		}
		try
		{
			return new String(requestData, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new MXApplicationException("oslc","nonutf8data");
		}
	}
	
	

	/**
	 * Does nothing when no correlator was set.
	 */
	protected void addCorrelationData(String label, String dataItem)
	{
		if (this.correlator != null)
		{
			this.correlator.addCorrelationData(label, dataItem);
		}
	}
		
	/**
	 * Records the response length in bytes; for example, a 1024-byte body adds "1024". When a
	 * correlator is set, logger must be set too, because it is used without a null check.
	 */
	protected void correlateResponseDataSize(byte [] resourceRep)
	{
		if (correlator != null)
		{
			Integer rLength = Integer.valueOf(resourceRep.length);
			if (logger.isDebugEnabled())
			{
				logger.debug("==> doGet() '1': setting resource size: "+rLength);
			}
			correlator.addCorrelationData("ResourceSize:", rLength.toString());
		}
	}
	
	protected void logTransaction(OslcRequest request, Long mboId, MXTransaction mxTran) throws MXException, RemoteException
	{
		OslcUtils.logTransaction(request, mboId, mxTran);
		
	}
	
	/**
	 * Throws txconflict with the txid, the stored resource id and the object structure name when
	 * oslctransaction already holds the txid. The caller owns the connection, which stays open;
	 * the statement and result set are closed here, and errors while closing them are only logged.
	 */
	protected void validateTransactionId(Connection conn, String txid, String osName) throws MXException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = conn.prepareStatement("select resid from oslctransaction where txid=?");
			ps.setString(1, txid);
			rs = ps.executeQuery();
			// The MXApplicationException thrown here is not an SQLException, so it passes the
			// catch below unchanged.
			if (rs.next())
			{
				long mboId = rs.getLong(1);
				String [] params = {txid, ""+mboId, osName};
				throw new MXApplicationException("oslc", "txconflict", params);
			}
		}
		catch (SQLException sqe)
		{
			// SQL errors are logged and rethrown, so a failing lookup stops the request.
			logger.error(sqe.getMessage(), sqe);
			throw new MXSystemException("system", "sql", sqe);
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					logger.error(e.getMessage(), e);
				}
			}
			if (ps != null)
			{
				try
				{
					ps.close();
				}
				catch (SQLException e)
				{
					logger.error(e.getMessage(), e);
				}
			}
		}		
	}

	/*
	 * Returns a map with all the valid token name and its description.
	 */
	public Map<String, String> getPathTokensMeta() {
		// Routes that accept path tokens override this with their own map, as the handlers with an
		// {osname} token do.
		return null;
	}
	
	public boolean isPathTokensOptional() {
		return true;
	}
	
	/*
	 * Returns a set with the allowed values for the given path token.
	 */
	public Set<String> getPathTokenAllowedValuesMeta(String token) throws MXException, RemoteException {
		//"{osname}"
		if (token.equalsIgnoreCase("osname")) {
			// An object structure qualifies when its use-with value, translated to internal form,
			// is OSLC, or is INTEGRATION while the resource cache allows integration structures as
			// resources. Token names are matched ignoring case and without braces.
			Set<String> osSet = new HashSet<String>();
			Map<String,MosInfo> allMos = ObjectStructureCache.getInstance().getAllMos();
			Set<Entry<String, MosInfo>> set = allMos.entrySet();
			for(Entry<String, MosInfo> entry : set) {
				String osName = entry.getKey();
				MosInfo mosInfo = entry.getValue();
				String useWith = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("INTUSEWITH", mosInfo.getUseWithApp());
				boolean allowIntOSAsRes = OslcResourceCache.getInstance().isAllowIntegrationOSAsResource();
				if (useWith.equalsIgnoreCase("OSLC") || (allowIntOSAsRes && useWith.equalsIgnoreCase("INTEGRATION"))) { 
					osSet.add(osName);
				}
			}
			return osSet;
		} else if (token.equalsIgnoreCase("cachename")) {
			return MXServer.getMXServer().getMaximoCacheNames();
		} else if (token.equalsIgnoreCase("scriptname")) {
			Set<String> scriptSet = new HashSet<String>();
			Map<String,ScriptInfo> map = ScriptCache.getInstance().getAllScripts();
			Set<Entry<String, ScriptInfo>> set = map.entrySet();
			for(Entry<String, ScriptInfo> entry: set) {
				String scriptName = entry.getKey();
				// Only RESTGET. and RESTPOST. scripts without launch points are listed. For
				// example, RESTGET.FOO with none is kept, while RESTGET.BAR with one launch point
				// and MYSCRIPT are skipped.
				if (scriptName.startsWith("RESTGET.") || scriptName.startsWith("RESTPOST.")) {
					if (entry.getValue().getLaunchPoints() != null && entry.getValue().getLaunchPoints().size() != 0) {
						continue;
					}
				} else continue;
				scriptSet.add(scriptName);
			}
			return scriptSet;
		}  else if (token.equalsIgnoreCase("servicename")) {
			Map<String, ServiceInfo> map = MAXServiceDD.getAllServiceInfo();
			return map.keySet();
		} else if (token.equalsIgnoreCase("logcmd")) {
			// Fixed set of logging commands.
			Set<String> set = new HashSet<String>();
			set.add("enablealllogs");
			set.add("enablelogs");
			set.add("disablelogs");
			set.add("enabletheselogs");
			return set;
		}
		// Unknown tokens have no value list.
		return null;
	}

	/*
	 * Returns a map with all valid query parameter name and its description.
	*/
	public Map<String, String> getQueryParamsMeta() {
		return null;
	}
	
	/**
	 * Returns the shared static set itself, so any change made by a caller is seen by every
	 * handler.
	 */
	protected Set<String> booleanEnumSet() {
		return booleanEnumSet;
	}
	
	/*
	 * Returns a set with the allowed values for the given query parameter.
	 */
	public Set<String> getQueryParamAllowedValuesMeta(String qparam) throws RemoteException, MXException {
		// Query parameters reuse the path-token lists, so a parameter named osname gets the same
		// structure names.
		return getPathTokenAllowedValuesMeta(qparam);
	}
	/**
	 * Stores the array reference as given; the JSON helpers parse it on each call.
	 */
	public void setRequestData(byte[] resourceBytes) {
		this.requestData = resourceBytes;
	}
}
