package com.ibm.tivoli.oslc;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The HTTP headers of a request, each with its values (names in lower case), and the date of its
 * If-Modified-Since header.
 */
public class BaseHttpHeaders {

	private Map<String, List<String>> headers;
	private Date ifModifiedSince;

	public BaseHttpHeaders(Map<String, List<String>> headers) {
		this.headers = headers;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	/** The values of the header (its name in any case), or null. */
	public List<String> getHeader(String name) {
		return headers.get(name.toLowerCase());
	}

	public Date getIfModifiedSince() {
		return ifModifiedSince;
	}

	public void setIfModifiedSince(Date ifModifiedSince) {
		this.ifModifiedSince = ifModifiedSince;
	}
}
