/*
 * Returns UI text as JSON in one of two modes. With no path token after the route, a
 * comma-separated "groups" query parameter names app or app.property entries, and these are merged
 * into one object. Otherwise the app, property and id come from the path, and OslcUITextProvider
 * supplies the bytes directly.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.util.MXException;

public class UITextRouteHandler extends AbstractRouteHandler {

	private static Map<String, String> map = null;
	
	static {
		map = new LinkedHashMap<String, String>();
		map.put("{appname}", "Fetch UIText for App.");
		map.put("{appname}/{property}", "Fetch UIText for Property.");
		map.put("{appname}/{property}/{id}", "Fetch UIText fo ID.");
	}
	
	@Override
	public Map<String, String> getPathTokensMeta() {
		return map;
	}
	
	@Override
	public boolean isPathTokensOptional() {
		return false;
	}

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
	throws MXException, RemoteException {
	    
	    if (resPath.size() == 1) { //we have a groups param specified
	    	String grps = request.getQueryParam("groups");
	    	String[] grpTokens = grps.split(",");
	    	JSONObject jo = new JSONObject();
	    	OslcUITextProvider lp = new OslcUITextProvider(request);
	    	
	    	for (String grpt: grpTokens) {
	    		String app=grpt;
	    		String property="label";
	    		// For example, "wo.title" gives app "wo" and property "title", while "wo" keeps
	    		// the default "label". Because the test is indexOf > 0, a leading dot keeps the
	    		// whole token as the app.
	    		if (grpt.indexOf('.')>0) {
	    			String[] tokens = grpt.split("\\.");
	    			app = tokens[0];
	    			if (tokens.length > 1)
	    				property = tokens[1];
	    		}
	    		JSONObject joApp = lp.getAppPropertyUITextsJSON(app, property);
	    		// Only the provider's inner value for the app is copied, so a later group with the
	    		// same app replaces the earlier entry.
	    		if (joApp!=null)
	    			jo.put(app, joApp.get(app));
	    	}
	    	
	    	return okJSONResponse(jo);
	    }
	    
	    String appname = resPath.get(1);
	    String property = null;
	    String id = null;
    
	    // A path of two elements, or more than four, leaves both property and id null.
	    if (resPath.size() == 3) {
	    	property = resPath.get(2);
	    }
	    
	    if (resPath.size() == 4) {
	    	property = resPath.get(2);
	    	id = resPath.get(3);
	    }
	    
	    OslcUITextProvider lp = new OslcUITextProvider(request);
	    byte[] resourceRep = null;
	    resourceRep = lp.getLabelBytes(appname, property, id);
	    correlateResponseDataSize(resourceRep);
	    return okResponse(resourceRep,  "application/json");
	}
}
