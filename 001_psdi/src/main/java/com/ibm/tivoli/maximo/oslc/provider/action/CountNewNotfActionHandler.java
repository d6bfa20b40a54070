/*
 * Counts the new notifications recorded for the current resource and returns that count as JSON.
 * It opens an osusernotification set with the mbo's user info and filters it to rows whose
 * objectid is the mbo's unique ID and whose intobjectname is the upper-cased structure name. It
 * then asks the set for its new count, and the set is closed on every path.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.provider.CountNew;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class CountNewNotfActionHandler extends RESTActionHandler {

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {

		long idVal = mbo.getUniqueIDValue();

		MboSetRemote notfSet = MXServer.getMXServer().getMboSet("osusernotification",
				mbo.getUserInfo());
		try {
		String notfOsName = request.getQueryParam("notfosname");
		// The ID is formatted with the user's locale before it becomes a QBE value.
		notfSet.setQbe("objectid", "=" + MXFormat.longToString(idVal, mbo.getUserInfo().getLocale()));
		notfSet.setQbe("intobjectname", "=" + osName.toUpperCase());

		if (notfSet instanceof CountNew) {
			// Without the notfosname query parameter, the count is taken for MXNOTIFICATION.
			int newCount = ((CountNew) notfSet).countNew((notfOsName == null ? "MXNOTIFICATION" : notfOsName));
			JSONObject jo = new JSONObject();
			jo.put("count", newCount);
			return new OslcResourceResponse(jo);
		} else {
			// A set that cannot count new entries fails the request instead of reporting zero.
			throw new MXApplicationException("oslc", "countnewnotsupported");
		}
		} finally {
			// Runs on both the success and the error paths, so the set opened above is always
			// released.
			notfSet.close();
		}
		
	}

	
	@Override
	public boolean isGET(){
		return true;
	}
	
}
