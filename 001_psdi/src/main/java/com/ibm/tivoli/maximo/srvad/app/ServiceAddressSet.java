package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of service addresses (SERVICEADDRESS).
 */
public class ServiceAddressSet extends MboSet implements ServiceAddressSetRemote {
	public ServiceAddressSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ServiceAddress(ms);
	}

	/** An address's children are a hierarchy set: their owner is a service address. */
	public boolean isSAHierarchySet() throws MXException, RemoteException {
		return getOwner() instanceof ServiceAddress;
	}
}
