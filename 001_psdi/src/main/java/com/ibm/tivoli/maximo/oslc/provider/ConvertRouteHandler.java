/*
 * Serves a conversion request by handing the request's query-parameter map to SQLConverter and
 * returning the bytes it produces as an application/xml response. The static qmap and sourceSet
 * hold the help text for each accepted query parameter and the values allowed for "source".
 * getQueryParamsMeta and getQueryParamAllowedValuesMeta return these shared static collections
 * themselves, so a change made through either one is seen by every request.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import psdi.iface.util.SQLConverter;
import psdi.util.MXException;

public class ConvertRouteHandler extends AbstractRouteHandler {

	/**
	 * Maps each query parameter name to its help text. LinkedHashMap keeps insertion order, so
	 * listings follow the order below; "usedefaultdate" is still a key even though its text is
	 * null.
	 */
	private static Map<String, String> qmap = null;
	/**
	 * Values accepted for the "source" query parameter, returned by
	 * getQueryParamAllowedValuesMeta.
	 */
	private static Set<String> sourceSet = new HashSet<String>();

	static {

		qmap = new LinkedHashMap<String, String>();
		qmap.put("about", "help document");
		qmap.put("source", "source type.");
		qmap.put("name", "name (os name, es name, interaction name, table name ...). For multiple names use , separator");
		qmap.put("filename", "file name. Must end with .ora, .sqs, .db2, .sql, .dbc. For dbc scripts use .dbc");
		qmap.put("adddelete", "if delete statement need to be added before insert.");
		qmap.put("skiplangcode", "if langcode need to be skipped (if language is not based we cannot use langcode='EN')");
		qmap.put("where", "where clause (for TABLE and BYOS source)");
		qmap.put("usedefaultdate", null);
		qmap.put("addheader", "If multiple interaction for one application. Header need to be created only once");
		qmap.put("addresourcetype", "if resource type need to be added");
		qmap.put("extsystem", "represents name (os name, es name, interaction name, table name ...). For multiple names use , separator");

		sourceSet.add("OS");
		sourceSet.add("PH");
		sourceSet.add("ES");
		sourceSet.add("IC");
		sourceSet.add("WS");
		sourceSet.add("EP");
		sourceSet.add("EX");
		sourceSet.add("TABLE");
		sourceSet.add("BYOS");		
		sourceSet.add("INT");

		sourceSet.add("JSONRES");
		sourceSet.add("OSLCRES");

	} 

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
			throws MXException, RemoteException {

		SQLConverter conv = new SQLConverter();

		// Every query parameter is passed through unchanged, and the converter's byte result
		// becomes the response body as is.
		byte[] data = conv.convert(request.getQueryParams(), null, null);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/xml");
		
		return okResponse(data, "application/xml");
	}

	@Override
	public Map<String, String> getQueryParamsMeta() {
		return qmap;
	}

	@Override
	public Set<String> getQueryParamAllowedValuesMeta(String qparam) throws RemoteException, MXException {

		// Only these three flags get the boolean value set; "skiplangcode" and "addheader" are not
		// listed here, so they fall through to the path-token lookup below.
		if (qparam.equals("adddelete") || qparam.equals("addresourcetype") || qparam.equals("usedefaultdate")) {
			return booleanEnumSet();
			
		} else if (qparam.equals("source")) {
			return sourceSet;
		}

		// Any parameter not matched above gets whatever the base class reports for path tokens.
		return getPathTokenAllowedValuesMeta(qparam);
	} 

}
