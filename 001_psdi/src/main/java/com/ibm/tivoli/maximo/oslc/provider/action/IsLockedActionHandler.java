/*
 * Reports, as a GET action, the lock state of the inherited record as {"islocked": ...}, taken
 * from isLocked(true), with no request body read.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class IsLockedActionHandler extends RESTActionHandler
{

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		
		JSONObject jo = new JSONObject();
		jo.put("islocked", mbo.isLocked(true));
		OslcResourceResponse resp = new OslcResourceResponse(jo);
		return resp;
		
	}
	
	/**
	 * Returning true marks this action as one served over GET.
	 */
	public boolean isGET()
	{
		return true;
	}


}
