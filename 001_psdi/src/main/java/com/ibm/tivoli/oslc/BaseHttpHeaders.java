package com.ibm.tivoli.oslc;

import java.util.List;
import java.util.Map;

/**
 * The HTTP headers of a request, each with its values.
 */
public class BaseHttpHeaders {

	private Map<String, List<String>> headers;

	public BaseHttpHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}
}
