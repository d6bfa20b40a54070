/*
 * Sends the notification event named in the JSON body for the inherited record under the requested
 * object structure through a new NotificationChannel, then returns null.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.notification.NotificationChannel;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class NotifyActionHandler extends RESTActionHandler
{
	
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		// An absent body and a body without eventname both fail with missingeventname. A missing
		// record fails with missingmboref, and both checks run before the body is parsed.
		if (actionData == null) throw new MXApplicationException("oslc","missingeventname");
		if (mbo == null) throw new MXApplicationException("oslc","missingmboref");
		NotificationChannel nc = new NotificationChannel();
		JSONObject notJo = OslcUtils.bytesToJSONObject(actionData);
		String eventName = (String)notJo.get("eventname");
		
		if (eventName == null) throw new MXApplicationException("oslc","missingeventname");
		
		nc.notifyUser(osName, mbo, eventName);
		
		return null;
	}
}
