/*
 * Takes an error id from the third path segment and returns that error's extended detail,
 * serialized by OslcErrorHandler for the requesting user, as a JSON response. The path-token
 * metadata declares that single {bmxid} token.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ErrorRouteHandler extends AbstractRouteHandler {
	
	private static Map<String, String> map = null;
	
	static {
		map = new LinkedHashMap<String, String>();
		map.put("{bmxid}", "Error code id.");
	}

	@Override
	public Map<String, String> getPathTokensMeta() {
		return map;
	}

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
			throws MXException, RemoteException {
		
		// The id is read from index 2, so the path needs at least three segments, e.g. [oslc,
		// error, <id>].
		if (resPath.size() < 3) {
			throw new MXApplicationException("oslc", "missingcachename");
		}
		
		String bmxId = resPath.get(2);
		
		if (bmxId == null) {
			throw new MXApplicationException("oslc", "invaliduricontext", new String[]{"error"});
		}		
				
		OslcErrorHandler handler = new OslcErrorHandler(request.getUserInfo());
		
		Map<String, String> headers = new HashMap<String, String>();
		
		byte[] errorData = handler.serializeExtendedError(bmxId, headers, request);
						
		return okJSONResponse(errorData);
	}
}
