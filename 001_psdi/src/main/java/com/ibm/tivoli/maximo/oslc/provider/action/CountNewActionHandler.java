/*
 * Answers a GET with a JSON object holding the count of new records for the object structure,
 * provided the bound set supports counting them.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.provider.CountNew;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CountNewActionHandler extends RESTActionHandler {
   	@Override
   	public boolean isGET() {
   		return true;
   	}
   	
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		
			// Only sets implementing CountNew qualify, and the count is keyed by the uppercased
			// structure name. Other sets fail with countnewnotsupported.
			if(mboSet instanceof CountNew) {
				int newCount = ((CountNew) mboSet).countNew(osName.toUpperCase());
				JSONObject jo = new JSONObject();
				jo.put("count", newCount);
				return new OslcResourceResponse(jo);
			}
			throw new MXApplicationException("oslc","countnewnotsupported");
			
	}

}
