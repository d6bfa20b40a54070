/*
 * Returns application configuration as JSON from the AppPropCache singleton: with no second path
 * segment it returns system-level configuration, otherwise the configuration of the named
 * application for the requesting user.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;

import psdi.app.signature.AppPropCache;
import psdi.util.MXException;

public class AppConfigRouteHandler extends AbstractRouteHandler 
{	
	public OslcResourceResponse handleRequest(OslcRequest request) throws MXException, RemoteException 
	{
		JSONObject jo = null;
		
		if(this.resPath.size() == 1)		
		{		
			jo = AppPropCache.getInstance().getApplicationSysCfgInfo();
		}
		else
		{
			String appName = this.resPath.get(1);
			
			jo = AppPropCache.getInstance().getApplicationCfgInfo(appName,request.getUserInfo());
		}
		
		return okJSONResponse(jo);
	}
}
