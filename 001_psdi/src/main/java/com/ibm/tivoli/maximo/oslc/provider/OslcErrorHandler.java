package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.error.OslcErrorResponse;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Turns a failure of a REST request into its error response: an application error (MXApplicationException)
 * is 400, any other 500. Each error is kept under an id for its extended error (the stack trace),
 * which the error route serves (the last 100 errors are kept).
 */
public class OslcErrorHandler {
	private static final Map<String, String> extendedErrors = Collections.synchronizedMap(new LinkedHashMap<String, String>() {
		protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
			return size() > 100;
		}
	});

	public OslcErrorHandler(UserInfo userInfo) {
	}

	public OslcErrorResponse handleError(Throwable e, OslcRequest request, Map<String, String> headers) {
		String status = e instanceof MXApplicationException ? "400" : "500";
		String reason = e instanceof MXException ? ((MXException) e).getErrorGroup() + "#" + ((MXException) e).getErrorKey() : e.getClass().getName();
		String message = e.getMessage();
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		String id = UUID.randomUUID().toString();
		extendedErrors.put(id, trace.toString());
		return new OslcErrorResponse(status, reason, message, OslcUtils.getOslcWebAppURL() + "error/" + id);
	}

	/** The extended error of the id: {"id", "stackTrace"}. */
	public byte[] serializeExtendedError(String id, Map<String, String> headers, OslcRequest request) throws MXException {
		String trace = extendedErrors.get(id);
		if (trace == null)
			throw new MXApplicationException("oslc", "noextendederror", new Object[] { id });
		JSONObject jo = new JSONObject();
		jo.put("id", id);
		jo.put("stackTrace", trace);
		try {
			return jo.serialize().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new MXSystemException("system", "major", e);
		}
	}
}
