/*
 * A record type with no behaviour of its own beyond the base Mbo; it is created by UserDeviceSet.
 */
package com.ibm.tivoli.maximo.notification.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class UserDevice extends Mbo implements MboRemote {

	public UserDevice(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	}
