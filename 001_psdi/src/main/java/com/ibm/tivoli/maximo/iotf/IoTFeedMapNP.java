/*
 * Non-persistent business object that adds no behavior of its own; its constructor only passes the
 * set to the base.
 */
package com.ibm.tivoli.maximo.iotf;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class IoTFeedMapNP extends NonPersistentMbo implements
		NonPersistentMboRemote {

	
	public IoTFeedMapNP(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
