package com.ibm.tivoli.maximo.notification;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboConstants;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Action that deletes a record whose notificationtime is older than the age passed in params[0].
 */
public class OSUserNotfCleanup  implements ActionCustomClass {
	  
    @Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		String time  = (String) params[0];
		Date daysOlddate = getDate(time);
		Date txdate  = mbo.getDate("notificationtime");
		
		// A record stamped exactly at the cutoff is kept.
		if (txdate.before(daysOlddate)) {
			mbo.delete(MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
		}
	}

	private Date getDate(String time) throws RemoteException {  
		 //startAndEnd returns an array of two dates. First element is start date, second one is end date.
		 //In this case we need only date which is start.		 
		 Date[] dates = OslcUtils.startAndEnd(MXServer.getMXServer().getDate(), ("-" + time));	
		 return dates[0];
    }
}
