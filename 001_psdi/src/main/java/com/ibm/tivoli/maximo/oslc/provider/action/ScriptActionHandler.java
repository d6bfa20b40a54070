/*
 * Runs an automation script as a REST action on the current record. The script is found by the
 * action's implementation name, or failing that by a name qualified with the object structure. It
 * receives a context map holding the request body, request, record, user and a response-header
 * map, and it answers through that same map. For POST and PATCH the record's set is saved after
 * the script runs, and it is rolled back on an MXException.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;
import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptDriverFactory;
import com.ibm.tivoli.maximo.script.ScriptInfo;
import com.ibm.tivoli.maximo.script.ScriptParamInfo;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import psdi.iface.mos.ConversionUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ScriptActionHandler extends RESTActionHandler {
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException
	{
		String scriptName = actionInfo.getImpl();
		ScriptInfo scriptInfo = ScriptCache.getInstance().getScriptInfo(scriptName);
		if (scriptInfo == null) {
			// The fallback name is qualified: for example, impl "approve" on object structure
			// "mxwo" becomes "OSACTION.MXWO.approve". If neither name exists, the error reports
			// the qualified name.
			scriptName = "OSACTION." + osName.toUpperCase() + "." +scriptName;
			scriptInfo = ScriptCache.getInstance().getScriptInfo(scriptName);
			if (scriptInfo == null) {
				String params[] = new String[] {scriptName};
				throw new MXApplicationException("script","nosuchscript", params);
			}
		}
		Map<String, Object> context = new HashMap<String, Object>();
		Map<String, ScriptParamInfo> map = scriptInfo.getScriptParams();
		ScriptParamInfo authGetParam = map.get("allowget");
		// A script parameter allowget bound to "0" rejects GET and GET-by-POST requests.
		if (authGetParam != null && authGetParam.getVarBindingValue().equals("0"))
			validateMethodForHttpMethod(false, request);
		
		try {
			context.put("requestBody", actionData != null ? new String(actionData, "utf-8") : null);
		} catch (UnsupportedEncodingException e1) {
			throw new MXApplicationException("system", "utf8");
		}
		context.put("request", request);
		context.put("mbo", mbo);
		context.put("app", mbo.getThisMboSet().getApp());
		context.put("scriptName", scriptName);
		// The script can change this map, and it becomes the response's headers. JSON is the
		// default content type.
		Map<String, String> headers = new HashMap<String, String> ();
		headers.put("content-type", "application/json");
		context.put("responseHeaders", headers);
		context.put("userInfo", request.getUserInfo());
		context.put("httpMethod", request.getHttpMethod());
		try {
			ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
			// The script's changes are committed only for POST and PATCH; other methods return
			// without saving.
			if (request.isPATCH() || request.isPOST())
				mbo.getThisMboSet().save();
			Object obj = context.get("responseBody");
			byte[] resData = null;
			// A responseBody set by the script takes precedence. A String is sent as UTF-8 bytes,
			// and anything else is cast to a byte array.
			if (obj != null) {
				if (obj instanceof String) {
					try {
						resData = obj.toString().getBytes("utf-8");
					} catch (UnsupportedEncodingException e) {
						throw new MXApplicationException("system", "utf8");
					}
				}else // has to be byte array
					resData = (byte[]) obj;
			}
			else if (map != null) {
				Set<Map.Entry<String, ScriptParamInfo>> set = map.entrySet();
				JSONObject rsJO = new JSONObject();
				for(Map.Entry<String, ScriptParamInfo> entry: set) {
					// Without a responseBody, each literal-bound OUT or INOUT parameter is read
					// back from the context into a JSON object, with Date values converted to
					// strings. If there are none, the body stays null.
					if (entry.getValue().isBindingLiteral() && (entry.getValue().getInoutType().equals("OUT") || entry.getValue().getInoutType().equals("INOUT"))) {
						String key = entry.getKey();
						Object value = context.get(entry.getKey());
						if (value instanceof Date)
							value = ConversionUtil.dateToString((Date) value);
						rsJO.put(key, value);
					}
				}
				if (rsJO.size() > 0)
					resData = OslcUtils.jsonToBytes(rsJO);
			}
			OslcResourceResponse resResp = new OslcResourceResponse(resData, null, null);
			resResp.setHeaders(headers);
			return resResp;
		} catch (MXException e) {
			// The set is rolled back before the exception is rethrown, so a failed write leaves no
			// pending changes in it.
			if (request.isPATCH() || request.isPOST())
				mbo.getThisMboSet().rollback();
			throw e;
		}

	}
	
	@Override
	public boolean isGET() {
		return true;
	}

	/**
	 * Throws postonly when the request is a GET or GET-by-POST and allowGet is false. The only
	 * caller passes false.
	 */
	private void validateMethodForHttpMethod(boolean allowGet, OslcRequest request) throws MXException {
		boolean getReq = (request.isGET() || request.isGETByPOST());
		boolean httpGET = allowGet;
		if (getReq && !httpGET)
			throw new MXApplicationException("oslc", "postonly");

	}

}
