/*
 * Creates UserDevice records for this set. After the base commit saves them, it asks the server to
 * reload the cache named by UserDeviceCache, so that cache reflects the saved device rows.
 */
package com.ibm.tivoli.maximo.notification.app;

import com.ibm.tivoli.maximo.notification.UserDeviceCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class UserDeviceSet extends MboSet {

	public UserDeviceSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new UserDevice(ms);
	}
	
	public void commit()
    throws MXException, RemoteException
    {
        super.commit();
        MXServer.getMXServer().reloadMaximoCache(UserDeviceCache.getInstance().getName(), true);
    }

}
