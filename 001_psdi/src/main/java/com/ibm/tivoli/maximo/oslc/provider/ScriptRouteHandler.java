/*
 * Runs a named automation script as a REST route and turns what the script leaves behind into the
 * HTTP response. handleRequest takes the script name from the path and passes it to
 * handleScriptCall. That method builds a context map holding the request, a mutable
 * response-header map, the user, the HTTP method and, for write methods, the body text. It looks
 * the script up in ScriptCache and, if the script's parameters ask for it, checks an application
 * option for the user. It then runs the script through its driver and reads "responseBody" and the
 * header map back out of the same context.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptDriverFactory;
import com.ibm.tivoli.maximo.script.ScriptInfo;
import com.ibm.tivoli.maximo.script.ScriptParamInfo;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.security.ProfileRemote;
import psdi.security.SecurityService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXUnknownObjectException;

public class ScriptRouteHandler extends AbstractRouteHandler {

	/**
	 * Metadata for the one path token this route takes, shared by every instance and returned as
	 * is by getPathTokensMeta; LinkedHashMap keeps the tokens in insertion order.
	 */
	private static Map<String, String> map = null;
	static {
		map = new LinkedHashMap<String, String>();
		map.put("{scriptname}", "Automation Script name.");
	}

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request) throws MXException, RemoteException {
		// The script name is read from index 1 of resPath, so a path of one element has no script
		// name and is rejected before any lookup.
		if (resPath.size() == 1) {
			throw new MXApplicationException("oslc", "missingscriptname");
		}
		final String scriptName = resPath.get(1);
		// The name is upper-cased before the cache and driver lookups, so "myscript" and
		// "MyScript" both resolve to "MYSCRIPT".
		return handleScriptCall(request, scriptName.toUpperCase());
	}

	protected OslcResourceResponse handleScriptCall(OslcRequest oslcRequest, String scriptName) throws MXException,
			RemoteException {
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("request", oslcRequest);
		// The script receives this same map through the context and may add headers or replace or
		// remove the content-type; it is read back after the script runs.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("content-type", "application/json");
		context.put("responseHeaders", headers);
		context.put("userInfo", oslcRequest.getUserInfo());
		context.put("httpMethod", oslcRequest.getHttpMethod());

		ScriptCache scriptCache = ScriptCache.getInstance();
		ScriptInfo scriptInfo = scriptCache.getScriptInfo(scriptName);
		if (scriptInfo == null) {
			String[] params = new String[] { scriptName };
			throw new MXUnknownObjectException("system", "unknownobject", params);
		}

		// get authapp info and perform server side access check
		Map<String, ScriptParamInfo> map = scriptInfo.getScriptParams();
		// The access check runs only when both "authapp" and "authsigoption" exist and both have
		// non-null binding values; if either is absent, no option check is made here.
		ScriptParamInfo authAppParam = map.get("authapp");
		ScriptParamInfo authOptParam = map.get("authsigoption");
		if (authAppParam != null && authOptParam != null && authAppParam.getVarBindingValue() != null
				&& authOptParam.getVarBindingValue() != null) {
			SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			ProfileRemote p = secServ.getProfile(oslcRequest.getUserInfo());
			boolean hasPriv = p.getAppOptionAuth(authAppParam.getVarBindingValue(), authOptParam.getVarBindingValue(),
					null);
			if (hasPriv == false) {
				throw new MXApplicationException("access", "notauthorized");
			}
		}

		if (oslcRequest.isPOST() || oslcRequest.isPATCH() || oslcRequest.isPUT()) {
			String textData = getRequestDataAsText();
			if (textData != null) {
				context.put("requestBody", textData);
			}
		}

		ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
		// A String body is encoded as UTF-8, any other non-null value is cast to byte[], and a
		// missing "responseBody" leaves the body null.
		Object obj = context.get("responseBody");
		byte[] resData = null;
		if (obj != null) {
			if (obj instanceof String) {
				try {
					resData = obj.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					throw new MXApplicationException("oslc", "nonutf8data");
				}
			} else {
				resData = (byte[]) obj;
			}
		}

		// If the script removed the content-type entry, the response falls back to JSON; every
		// other header entry is copied onto the response unchanged.
		String contentType = headers.get("content-type");
		OslcResourceResponse resp = okResponse(resData, contentType != null ? contentType : "application/json");
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if (!"content-type".equals(header.getKey())) {
				resp.addHeader(header.getKey(), header.getValue());
			}
		}
		return resp;
	}

	@Override
	public Map<String, String> getPathTokensMeta() {
		return map;
	}

	@Override
	public boolean isPathTokensOptional() {
		return false;
	}

}
