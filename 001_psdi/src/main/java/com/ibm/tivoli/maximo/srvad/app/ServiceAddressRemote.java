package com.ibm.tivoli.maximo.srvad.app;

import com.ibm.tivoli.maximo.map.interfaces.AutoLocatable;
import com.ibm.tivoli.maximo.map.interfaces.GISable;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of ServiceAddress.
 */
public interface ServiceAddressRemote extends MboRemote, GISable, AutoLocatable {
	public MboRemote getParent() throws MXException, RemoteException;

	public MboSetRemote getChildren() throws MXException, RemoteException;

	public Boolean isParent() throws MXException, RemoteException;

	public void makeSAParent() throws MXException, RemoteException;

	public ServiceAddressRemote getServiceAddress() throws MXException, RemoteException;

	public boolean makeEditableOnSAInfoEdit(MboRemote checker) throws RemoteException, MXException;

	public boolean hasServiceAddress() throws MXException, RemoteException;
}
