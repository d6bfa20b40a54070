/*
 * Answers API metadata requests. When a second path token is present, it is taken as an object
 * structure name, upper-cased, and that structure's API description is generated; otherwise the
 * provider collection is listed. Either result is returned with status 200.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import psdi.util.MXException;

public class APIMetaRouteHandler extends AbstractRouteHandler
{

	private static Map<String,String> map =  null;
	static
	{
		map = new LinkedHashMap<String,String>();
		map.put("{osname}","Object Structure name. Only of type INTEGRATION or OSLC are supported for this api.");
	}
	
	
	public OslcResourceResponse handleRequest(OslcRequest request) throws MXException, RemoteException
	{
		
		JSONServiceProvider jp = new JSONServiceProvider(request.getUserInfo());
		OslcResourceResponse jsonData = null;
		// Index 0 of resPath is the provider token, so a structure name can only be at index 1.
		if (resPath.size() > 1)
		{
			String osName = resPath.get(1);
			jsonData = jp.generateOSApi(osName.toUpperCase(), request);
		}
		else
		{
			jsonData = jp.generateProviderCollection();
		}
		jsonData.setResponseCode(HttpServletResponse.SC_OK);
		return jsonData;
	}

	public Map<String, String> getPathTokensMeta() {
		return map;
	}
}
