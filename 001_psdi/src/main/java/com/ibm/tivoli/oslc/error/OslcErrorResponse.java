package com.ibm.tivoli.oslc.error;

import com.ibm.json.java.JSONObject;

/**
 * The error a REST request answers with: its HTTP status, the reason (the message's group and key),
 * the message and the URI of its extended error.
 */
public class OslcErrorResponse {
	private final String statusCode;
	private final String reasonCode;
	private final String message;
	private final String extendedErrorURI;

	public OslcErrorResponse(String statusCode, String reasonCode, String message, String extendedErrorURI) {
		this.statusCode = statusCode;
		this.reasonCode = reasonCode;
		this.message = message;
		this.extendedErrorURI = extendedErrorURI;
	}

	public String getStatusCode() {
		return statusCode;
	}

	/** {"Error": {"statusCode", "reasonCode", "message", "extendedError": {"moreInfo": {"href"}}}}. */
	public JSONObject toJsonError() {
		JSONObject error = new JSONObject();
		error.put("statusCode", statusCode);
		error.put("reasonCode", reasonCode);
		error.put("message", message);
		if (extendedErrorURI != null) {
			JSONObject href = new JSONObject();
			href.put("href", extendedErrorURI);
			JSONObject moreInfo = new JSONObject();
			moreInfo.put("moreInfo", href);
			error.put("extendedError", moreInfo);
		}
		JSONObject jo = new JSONObject();
		jo.put("Error", error);
		return jo;
	}
}
