/*
 * Switches a message template between two modes when the type changes. The value "0" clears
 * messageprops and leaves only messagetext editable. Any other value clears messagetext, sets
 * messageprops to "*" and leaves only messageprops editable.
 */
package com.ibm.tivoli.maximo.notification.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldNotifType extends MboValueAdapter {
	public FldNotifType(MboValue mbv) {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		if (getMboValue().getString().equals("0")) {
			mbo.setValueNull("messageprops", 11L);
			mbo.setFieldFlag("messageprops", READONLY, true);
			mbo.setFieldFlag("messagetext", READONLY, false);
		} else {
			mbo.setValueNull("messagetext", 11L);
			mbo.setValue("messageprops", "*",
					11L);
			mbo.setFieldFlag("messageprops", READONLY,
					false);
			mbo.setFieldFlag("messagetext", READONLY, true);
		}
	}
}
