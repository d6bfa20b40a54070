/*
 * Fills a new subscription when it is added, using its owner and the current user. An owner named
 * OSEVENT supplies the event name, object structure and message template. Any other owner supplies
 * its unique id as objectid. Every new row gets the user's person id and is set active, all
 * without access checks, validation or actions.
 */
package com.ibm.tivoli.maximo.notification.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class OSUserSubscription extends Mbo implements MboRemote {

	public OSUserSubscription(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote mboOwner = this.getOwner();
		if (mboOwner != null){
			if (mboOwner.getName().equals("OSEVENT")){
				this.setValue("eventname",mboOwner.getString("eventname"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				this.setValue("intobjectname",mboOwner.getString("intobjectname"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				this.setValue("msgtemplate",mboOwner.getString("msgtemplate"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
			else{
				// Any owner not named OSEVENT is taken as the subscribed record itself, so only
				// its unique id is copied.
				this.setValue("objectid",mboOwner.getUniqueIDValue(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
		}
		this.setValue("EVENTFORUSER", this.getUserInfo().getPersonId(),NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		this.setValue("ACTIVE", true,NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}
}
