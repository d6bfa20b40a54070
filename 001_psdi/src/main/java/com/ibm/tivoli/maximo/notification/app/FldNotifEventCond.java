/*
 * Copies the event-condition choice into the eventcondand flag: the value "0" sets it false and
 * any other value sets it true.
 */
package com.ibm.tivoli.maximo.notification.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldNotifEventCond extends MboValueAdapter {
	public FldNotifEventCond(MboValue mbv) {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		if (getMboValue().getString().equals("0")) {
			mbo.setValue("eventcondand", false, 11L);
		} else {
			mbo.setValue("eventcondand", true, 11L);
		}
	}
}
