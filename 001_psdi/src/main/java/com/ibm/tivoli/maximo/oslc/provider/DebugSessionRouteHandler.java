/*
 * Reports the caller's REST session state as a JSON object. It holds the relative-URI and
 * lean-JSON flags, and one entry per object bound in the session, keyed by its session key. Each
 * entry gives the object's name and its unique id value.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class DebugSessionRouteHandler extends AbstractRouteHandler {

	public DebugSessionRouteHandler() {
		 
	}

	@SuppressWarnings("unchecked")
	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
			throws MXException, RemoteException {

		// Assumes the REST session is an OslcSession; any other session type throws
		// ClassCastException.
		OslcSession oslcSession = (OslcSession)request.getRESTSession();
		Map<String, MboRemote> boundMbos = oslcSession.getMbosInSession();
		
		JSONObject jo = new JSONObject();
		jo.put("relativeuri", oslcSession.isRelativeURI());
		jo.put("leanjson", oslcSession.isLeanJSON());

		if (boundMbos != null) {
			Set<Map.Entry<String, MboRemote>> set = boundMbos.entrySet();

			for (Iterator<Map.Entry<String, MboRemote>> it= set.iterator(); it.hasNext(); ) {
				
			    Map.Entry<String, MboRemote> entry = it.next();			    
		    	MboRemote mr = entry.getValue();
		    	String name = mr.getName();			    	
		    	// id stays null when the object has no unique id attribute name, so the JSON entry
		    	// carries a null id.
		    	Long id = mr.getUniqueIDName() != null ? Long.valueOf(mr.getUniqueIDValue()) : null;	
		    	
		    	JSONObject joC = new JSONObject();
		    	joC.put("id", id);
		    	joC.put("name", name);
		    	
		    	// Bound entries share the top-level object with the two flags, so a session key of
		    	// "relativeuri" or "leanjson" would replace that flag.
		    	jo.put(entry.getKey(), joC);	    		
			}
		}

		return okJSONResponse(jo);
	}
}
