package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of ServiceAddressSet.
 */
public interface ServiceAddressSetRemote extends MboSetRemote {
	/** Whether the set holds the addresses under a parent address. */
	public boolean isSAHierarchySet() throws MXException, RemoteException;
}
