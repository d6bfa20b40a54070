/*
 * Answers a GET telling whether the bound set allows adding. checkMethodAccess throws when add is
 * not permitted, so reaching the response means canadd is 1.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CanAddActionHandler extends RESTActionHandler {
   	@Override
   	public boolean isGET() {
   		return true;
   	}	
	
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		((MboSet) mboSet).checkMethodAccess("add");
		JSONObject jo = new JSONObject();
		jo.put("canadd", 1);
		return new OslcResourceResponse(jo);
	}

}
