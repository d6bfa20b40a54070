/*
 * Outbound processing for notification records. For each OSUSERNOTIFICATION record it puts a
 * "json" override holding the notification message into the override map. It then defers to the
 * standard business-rule check and returns that result. It also supplies a named prepared query
 * that narrows a notification set to those not yet recorded in the touch log.
 */
package com.ibm.tivoli.maximo.notification.app;

import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.PreparedQuery;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MoutNotfProcess extends MicSetOut {
	public MoutNotfProcess() throws MXException, RemoteException {
		super();
	}

	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo,
			Map<String, Object> ovrdColValueMap) throws MXException,
			RemoteException {

		INTEGRATIONLOGGER.debug("Entering checkBusinessRules ");

		// Only notification records get the JSON override; other objects go straight to the
		// standard check.
		if (mbo.getName().equals("OSUSERNOTIFICATION")) {
			createJSON(mbo, ovrdColValueMap);

		}
		INTEGRATIONLOGGER.debug("Leaving checkBusinessRules ");
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
	}

	/**
	 * Puts the notification message into the override column map as JSON.
	 */
	protected void createJSON(MboRemote mbo, Map<String, Object> ovrdColValueMap)
			throws RemoteException, MXException {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("notfeventmessage",
				OslcUtils.getNotificationHistMessage(mbo));
		ovrdColValueMap.put("json", jsonMap);

	}
	
	@PreparedQuery("http://maximo.nextgen.notf#notreadnotf")
	public void notTouchedNotfs(MboSet notfSet) throws RemoteException, MXException {
		// Excludes any notification whose ID appears as an objectid in the touch log under
		// intobjectname MXNOTIFICATION.
		String whereusercust = "osusernotificationid not in (select objectid from osrecordtouchlog where intobjectname='MXNOTIFICATION')";
		notfSet.setRelationship(whereusercust);
	}
}
