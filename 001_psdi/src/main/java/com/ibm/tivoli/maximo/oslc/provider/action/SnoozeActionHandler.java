/*
 * Postpones notifications for the current user's subscription to an event on this record, either
 * until a computed time or until a user condition holds. The JSON body names the event and gives a
 * time, a unit or a condition. The matching subscription is then updated and saved.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SnoozeActionHandler extends RESTActionHandler {
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException
	{
		if (actionData == null)
			throw new MXApplicationException("oslc", "missingeventname");
		JSONObject subJo = OslcUtils.bytesToJSONObject(actionData);
		String eventName = (String) subJo.get("eventname");
		if (eventName == null)
			throw new MXApplicationException("oslc", "missingeventname");
		Object snTime = subJo.get("snoozetime");
		Long snoozeTime = null;
		// Only Long or Integer values are read. Any other type leaves snoozeTime null, so the
		// configured default is used instead.
		if (snTime != null && snTime instanceof Long)
			snoozeTime = (Long) subJo.get("snoozetime");
		else if (snTime != null && snTime instanceof Integer)
			snoozeTime =(long) ((Integer) subJo.get("snoozetime"));
		String snoozeUnit = (String) subJo.get("snoozeunit");
		String snoozeTillCondition = (String) subJo.get("snoozetillcondition");
		boolean condSnooze = false;
		// A non-empty condition takes precedence, and any time in the body is ignored.
		if (snoozeTillCondition != null && !snoozeTillCondition.isEmpty())
			condSnooze = true;
		else if (snoozeTime != null) {
			// Time is kept in minutes: "h" multiplies by 60, "d" multiplies by 1440, and any other
			// unit means minutes. For example, 2 with "h" gives 120.
			if (snoozeUnit != null) {
				if (snoozeUnit.equals("h"))
					snoozeTime = snoozeTime *60;
				else if (snoozeUnit.equals("d"))
					snoozeTime = snoozeTime *60*24;
			}
		} else snoozeTime = Long.valueOf(MicUtil.getIntegerProperty("mxe.int.snoozetime",30));
		String where = "intobjectname=:1 and eventname=:2 and eventforuser=:3 and objectid=:4";
		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), where);
		sqf.setObject(1, "OSUSERSUBSCRIPTION", "INTOBJECTNAME", osName);
		sqf.setObject(2, "OSUSERSUBSCRIPTION", "EVENTNAME", eventName);
		sqf.setObject(3, "OSUSERSUBSCRIPTION", "EVENTFORUSER", mbo.getUserInfo().getPersonId());
		sqf.setLong(4, mbo.getUniqueIDValue());
		
		MboSetRemote mboSet = mbo.getMboSet("$mysubscriptions", "OSUSERSUBSCRIPTION", sqf.format());
		// From this line on, mbo names the subscription record, not the resource. A missing
		// subscription is an error.
		MboRemote mbo = mboSet.moveFirst();
		if (mbo == null)
			throw new MXApplicationException("oslc", "nosubscription");
		if (!condSnooze) {
			long t= MXServer.getMXServer().getDate().getTime();
			// Converts minutes to milliseconds and adds them to the server clock; 120 minutes adds
			// 7,200,000 ms.
			Date afterAddingSnoozeMins = new Date(t + (snoozeTime * 60000));
			mbo.setValue("snoozetime", afterAddingSnoozeMins);
		} else
			mbo.setValue("usercondition", snoozeTillCondition);
		mboSet.save();
		return null;

	}
}
