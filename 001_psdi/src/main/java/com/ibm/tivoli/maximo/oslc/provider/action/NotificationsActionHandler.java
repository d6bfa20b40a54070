/*
 * Returns, as a GET action, the notification rows stored for the inherited record. They are
 * selected by its unique id and the upper-cased structure name, then serialized through the
 * inherited oslcSer.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class NotificationsActionHandler extends RESTActionHandler
{
	
	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		// This local set shadows the inherited mboSet field, which stays untouched.
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet("osusernotification", mbo.getUserInfo());
		long idVal = mbo.getUniqueIDValue();
		mboSet.setQbe("objectid", "="+MXFormat.longToString(idVal, mbo.getUserInfo().getLocale()));
		mboSet.setQbe("intobjectname", "="+osName.toUpperCase());
		String notfOsName = request.getQueryParam("notfosname");
		
		// Without notfosname the rows are shaped by the MXNOTIFICATION structure; the choice goes
		// into the inherited responseOSName before serializing.
		if (notfOsName == null) {
			responseOSName = "MXNOTIFICATION";
		} else
			responseOSName = notfOsName;
		
		return oslcSer(mboSet, request);
		
	}
	
	public boolean isGET()
	{
		return true;
	}

}
