/*
 * Reports, as a GET action, whether the inherited record is locked by the current user, as
 * {"islockedbyme": ...}.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class IsLockedByMeActionHandler extends RESTActionHandler
{

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		
		JSONObject jo = new JSONObject();
		// isLockedByMe is reached through a cast to Mbo, so a record of any other class throws
		// ClassCastException here.
		jo.put("islockedbyme", ((Mbo)mbo).isLockedByMe());
		OslcResourceResponse resp = new OslcResourceResponse(jo);
		return resp;
		
	}
	
	public boolean isGET()
	{
		return true;
	}

}
