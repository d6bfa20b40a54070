package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of SKDWOModifyDetailSet.
 */
public interface SKDWOModifyDetailSetRemote extends NonPersistentMboSetRemote {
	/** The attributes of SKDWOMODIFYDETAIL by name, with their type numbers. */
	public HashMap<String, Integer> getAttributes() throws MXException, RemoteException;
}
