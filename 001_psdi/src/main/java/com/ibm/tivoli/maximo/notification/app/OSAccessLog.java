package com.ibm.tivoli.maximo.notification.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A person's last call of an object structure's API. OSAccessLogSet creates it.
 */
public class OSAccessLog extends Mbo implements MboRemote {
	public OSAccessLog(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
