/*
 * Returns the tenant usage built by JSONSystemResourceGenerator for the requesting user as a JSON
 * array, with no path or parameter handling here.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class TenantUsageRouteHandler extends AbstractRouteHandler {

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
			throws MXException, RemoteException {
		
		JSONSystemResourceGenerator usageGen = new JSONSystemResourceGenerator(request);
		
		JSONArray jsonA = usageGen.tenantUsage(request.getUserInfo());
		
		return okJSONResponse(jsonA);
	}

}
