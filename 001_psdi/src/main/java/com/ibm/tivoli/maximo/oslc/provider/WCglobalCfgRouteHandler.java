/*
 * Builds a JSON object from the route's configured properties. Each key maps to the system
 * property value that MicUtil.getProperty returns for the name stored in that entry's
 * RoutePropInfo.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.util.MXException;

public class WCglobalCfgRouteHandler extends AbstractRouteHandler {

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
			throws MXException, RemoteException {
		Map<String, RoutePropInfo> map = this.routeInfo.getProps();
		
		JSONObject jo = new JSONObject();
		
		Set<Map.Entry<String, RoutePropInfo>> set = map.entrySet();
		for (Map.Entry<String, RoutePropInfo> entry : set) {
			// The route entry acts as an alias, so the client sees the route key rather than the
			// system property name.
			jo.put(entry.getKey(),  MicUtil.getProperty(entry.getValue().getValue()));
		}
		
		return okJSONResponse(jo);
	}	
}
