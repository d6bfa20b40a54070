/*
 * Creates OSUserNotification records and counts the notifications that are new for the current
 * person. For a given object structure, "new" means the notification time is later than that
 * person's last API access time, as kept in APIAccessedCache.
 */
package com.ibm.tivoli.maximo.notification.app;

import com.ibm.tivoli.maximo.notification.APIAccessedCache;
import com.ibm.tivoli.maximo.oslc.provider.CountNew;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class OSUserNotificationSet extends MboSet implements CountNew{

	public OSUserNotificationSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new OSUserNotification(ms);
	}

	public int countNew(String osName) throws RemoteException, MXException{
		String personId = this.getUserInfo().getPersonId();
		Date lastAccessed = APIAccessedCache.getInstance().getLastAPIAccessedTime(osName, personId);
		// With no recorded access time, no filter is set and the count covers every record the set
		// already selects. Otherwise the time is formatted in the user's locale for the
		// greater-than filter.
		if (lastAccessed != null){
			this.setQbe("NOTIFICATIONTIME",">" + MXFormat.dateTimeToString(lastAccessed,this.getUserInfo().getLocale()));
		}
		return this.count();
	}
}
