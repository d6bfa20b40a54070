/*
 * Removes the current user's subscription to a named event on the current record. The body must
 * carry eventname.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class UnsubscribeActionHandler extends RESTActionHandler {
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException
	{
		if (actionData == null)
			throw new MXApplicationException("oslc", "missingeventname");
		JSONObject subJo = OslcUtils.bytesToJSONObject(actionData);
		String eventName = (String) subJo.get("eventname");
		if (eventName == null)
			throw new MXApplicationException("oslc", "missingeventname");
		// Matches on object structure, event, person ID and the record's unique ID, so only a
		// subscription for this record can be removed here.
		String where = "intobjectname=:1 and eventname=:2 and eventforuser=:3 and objectid=:4";
		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), where);
		sqf.setObject(1, "OSUSERSUBSCRIPTION", "INTOBJECTNAME", osName);
		sqf.setObject(2, "OSUSERSUBSCRIPTION", "EVENTNAME", eventName);
		sqf.setObject(3, "OSUSERSUBSCRIPTION", "EVENTFORUSER", mbo.getUserInfo().getPersonId());
		sqf.setLong(4, mbo.getUniqueIDValue());
		
		MboSetRemote mboSet = mbo.getMboSet("$mysubscriptions", "OSUSERSUBSCRIPTION", sqf.format());
		// The local mbo now names the subscription. Deleting and saving happen only when a match
		// exists; with none, the call still returns null.
		MboRemote mbo = mboSet.moveFirst();
		if (mbo != null) {
			mbo.delete();
			mboSet.save();
		}
		return null;

	}
}
