/*
 * Fills derived fields of a notification record that is already stored, when that record is
 * loaded. It finds the main object of the notification's object structure and fetches the notified
 * record by its unique id. It then stores an OSLC resource URI for that record and flags whether
 * the notification is still recent enough to snooze. New records skip all of this.
 */
package com.ibm.tivoli.maximo.notification.app;

import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.LocalURIGenerator;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceCache;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OSUserNotification extends Mbo implements MboRemote {

	public OSUserNotification(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		LocalURIGenerator lug;
		String osName;
		String mboName;
		int snoozeableMins;

		try {
			// Only records read from storage carry an intobjectname, objectid and notificationtime
			// to derive from.
			if (!isNew()){
				lug = new LocalURIGenerator();
				osName = this.getString("intobjectname");
				MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
				mboName = mosInfo.getPrimaryMosDetailInfo().getObjectName();
				MboSetRemote resourceSet = MXServer.getMXServer().getMboSet(mboName,this.getUserInfo());
				Mbo resource =(Mbo)resourceSet.getMboForUniqueId(this.getLong("objectid"));
				// The URI is the OSLC web app URL, then "os/", the lowercased structure name, "/"
				// and the encoded id of the fetched record.
				String uri = OslcUtils.getOslcWebAppURL() + "os/" + this.getString("intobjectname").toLowerCase() + "/" + lug.getEncodedMboID(resource,OslcResourceCache.getInstance().getOslcResourceInfo(this.getString("intobjectname")));
				resourceSet.close();
				setValue("EVENTRESREF", uri,NOACCESSCHECK);						
				setValue("objectname", mboName,NOACCESSCHECK);
					snoozeableMins = MicUtil.getIntegerProperty("mxe.notification.snoozeable", 5);
					long currTime = MXServer.getMXServer().getDate().getTime();
					long notfTime = this.getDate("notificationtime").getTime();
					// The integer division truncates to whole minutes. For example, 7.5 minutes
					// elapsed gives 7, which is not below the default limit of 5, so snoozeable is
					// set to false.
					long diffMinutes = (currTime - notfTime) / (60 * 1000);
					setValue("snoozeable",diffMinutes < snoozeableMins,NOACCESSCHECK);
			}
		}
		catch (RemoteException re) {re.printStackTrace();}
	}

	
}
