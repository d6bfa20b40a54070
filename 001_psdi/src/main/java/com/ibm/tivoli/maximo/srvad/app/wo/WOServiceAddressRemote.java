package com.ibm.tivoli.maximo.srvad.app.wo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote interface of WOServiceAddress.
 */
public interface WOServiceAddressRemote extends MboRemote {
	public void copyDataFromServiceAddress(MboRemote sa) throws RemoteException, MXException;

	public boolean isAllFieldsBlank() throws RemoteException, MXException;
}
