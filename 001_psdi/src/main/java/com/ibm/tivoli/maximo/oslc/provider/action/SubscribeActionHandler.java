/*
 * Creates or reactivates the current user's subscription to an event on an object structure. The
 * subscription covers one record, or the whole collection when no record is in context. The JSON
 * body gives the event and, optionally, an endpoint, a notification type and push settings. An SMS
 * notification type is refused unless a fixed SMS endpoint has both its account ID and its auth
 * token filled in.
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
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SubscribeActionHandler extends RESTActionHandler {
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException
	{
		if (actionData == null)
			throw new MXApplicationException("oslc", "missingeventname");
		JSONObject subJo = OslcUtils.bytesToJSONObject(actionData);
		String eventName = (String) subJo.get("eventname");
		if (eventName == null)
			throw new MXApplicationException("oslc", "missingeventname");
		String epName = (String) subJo.get("endpointname");
		String userNotfType = (String) subJo.get("usernotftype");
		// The notification type is mapped through the NOTFTYPE value list, so any external value
		// that maps to SMS triggers the check.
		if (userNotfType != null && (MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("NOTFTYPE", userNotfType).equals("SMS"))) {
			MboSetRemote eventSet = MXServer.getMXServer().getMboSet("MAXENDPOINTDTL", mbo.getUserInfo());
			eventSet.setWhere("endpointname='TWILIOSMS' and property='ACCOUNT_SID'");
			// This local mbo exists only inside the block; after the block, mbo refers to the
			// resource field again.
			MboRemote mbo = eventSet.getMbo(0);
			if (mbo != null && mbo.getString("property").equalsIgnoreCase("ACCOUNT_SID") && (mbo.getString("value") == null || mbo.getString("value").isEmpty())) {
				// The set is closed before either error is thrown, and before the block is left
				// normally.
				eventSet.close();
				throw new MXApplicationException("oslc", "nosmsaccount");
			}
			eventSet.reset();
			eventSet.setWhere("endpointname='TWILIOSMS' and property='AUTH_TOKEN'");
			mbo = eventSet.getMbo(0);
			eventSet.close();
			if (mbo != null && mbo.getString("property").equalsIgnoreCase("AUTH_TOKEN") && (mbo.getString("value") == null || mbo.getString("value").isEmpty()))
				throw new MXApplicationException("oslc", "nosmsaccount");
		}
		String pushUri = (String) subJo.get("pushuritemplate");
		String pushtag = (String) subJo.get("pushtag");
		String pushtitle = (String) subJo.get("pushtitle");
		String where = "intobjectname=:1 and eventname=:2 and eventforuser=:3 and objectid=:4";
		// With no record in context, the subscription is matched and stored with a null objectid.
		if (mbo == null)
			where = "intobjectname=:1 and eventname=:2 and eventforuser=:3 and objectid is null";
		SqlFormat sqf = new SqlFormat(request.getUserInfo(), where);
		sqf.setObject(1, "OSUSERSUBSCRIPTION", "INTOBJECTNAME", osName);
		sqf.setObject(2, "OSUSERSUBSCRIPTION", "EVENTNAME", eventName);
		sqf.setObject(3, "OSUSERSUBSCRIPTION", "EVENTFORUSER", request.getUserInfo().getPersonId());
		if (mbo != null)
			sqf.setLong(4, mbo.getUniqueIDValue());
		MboSetRemote submboSet = null;
		if (mbo != null)
			submboSet = mbo.getMboSet("$mysubscriptions", "OSUSERSUBSCRIPTION", sqf.format());
		else {
			submboSet = MXServer.getMXServer().getMboSet("OSUSERSUBSCRIPTION", request.getUserInfo());
			submboSet.setWhere(sqf.format());
		}
		// An existing subscription is set active again. A new one gets its event and object
		// structure, plus a null objectid for collection-level subscriptions.
		MboRemote submbo = submboSet.getMbo(0);
		if (submbo == null) {
			submbo = submboSet.add();
			submbo.setValue("eventname", eventName);
			submbo.setValue("intobjectname", osName);
			if (mbo == null)
				submbo.setValueNull("objectid");
		} else
			submbo.setValue("active", true);
		// These values come from the body on both paths, so an omitted key passes null.
		submbo.setValue("pushuritemplate", pushUri);
		submbo.setValue("pushtag", pushtag);
		submbo.setValue("pushtitle", pushtitle);
		submbo.setValue("usernotftype", userNotfType);
		submbo.setValue("ENDPOINTNAME", epName);
		submboSet.save();
		submboSet.close();
		return null;

	}
}
