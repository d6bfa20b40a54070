/*
 * Reloads the Maximo cache named by the second path segment, rejecting a request that has none,
 * and returns an empty OK; getPathTokensMeta advertises the {cachename} token from a static map.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CacheRefreshRouteHandler extends AbstractRouteHandler 
{
	private static Map<String, String> map = null;
	
	static {
		   map = new LinkedHashMap<String, String>();
		   map.put("{cachename}","Maximo Cache name.");
	}
	
	public OslcResourceResponse handleRequest(OslcRequest request) throws MXException, RemoteException 
	{			
		if(this.resPath.size() == 1)		
			throw new MXApplicationException("oslc", "missingcachename");			
		
		String cacheName = this.resPath.get(1);
			
		MXServer.getMXServer().reloadMaximoCache(cacheName, true);
		
		return okResponse();
	}

	@Override
	public Map<String, String> getPathTokensMeta() 
	{
		return map;
	}	
}
