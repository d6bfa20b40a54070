/*
 * Answers every request with a plain OK response. It reports no path-token metadata, because its
 * static map is never assigned and stays null.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.util.MXException;

public class PingRouteHandler extends AbstractRouteHandler {
	private static Map<String, String> map = null;

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request) throws MXException,
			RemoteException {
		return okResponse();
	}
	
	@Override
	public Map<String, String> getPathTokensMeta() {
		return map;
	}


}
