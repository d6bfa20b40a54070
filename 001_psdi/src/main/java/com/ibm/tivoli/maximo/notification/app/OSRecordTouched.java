package com.ibm.tivoli.maximo.notification.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A record of an object structure that a person has read. OSRecordTouchedSet creates it.
 */
public class OSRecordTouched extends Mbo implements MboRemote {
	public OSRecordTouched(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
