/*
 * Stand-in for the maintenance host's bus request: the REST request of a bus resource, its lean
 * flag and the values its oslc.where gives each property (prop="v" or prop in ["a","b"]).
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;

import psdi.security.UserInfo;

public class BusRequest
{
	private final OslcRequest request;

	public BusRequest(OslcRequest request)
	{
		this.request = request;
	}

	public OslcRequest getOslcRequest()
	{
		return request;
	}

	public UserInfo getUserInfo()
	{
		return request.getUserInfo();
	}

	public boolean isLeanJson()
	{
		return request.isLeanJSON();
	}

	/** The values of each property of oslc.where, unquoted; empty without one. */
	public Map<String, String[]> getWhere()
	{
		Map<String, String[]> where = new LinkedHashMap<String, String[]>();
		String clause = request.getQueryParam("oslc.where");
		if (clause == null)
			return where;
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("([\\w:.$]+)\\s*(?:=\\s*(\"[^\"]*\"|[^\\s]+)|\\s+in\\s*\\[([^\\]]*)\\])").matcher(clause);
		while (m.find())
		{
			String[] values = m.group(2) != null ? new String[] { m.group(2) } : m.group(3).split("\\s*,\\s*");
			for (int i = 0; i < values.length; i++)
				values[i] = values[i].replaceAll("^\"|\"$", "");
			where.put(m.group(1), values);
		}
		return where;
	}
}
