/*
 * Creates UserNotificationPoint records for this set. After the base commit saves them, it asks
 * the server to reload the cache named by OSUserEndPointCache, so that cache reflects the saved
 * endpoint rows.
 */
package com.ibm.tivoli.maximo.notification.app;

import com.ibm.tivoli.maximo.notification.OSUserEndPointCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class UserNotificationPointSet extends MboSet {

	public UserNotificationPointSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new UserNotificationPoint(ms);
	}
	
	public void commit()
    throws MXException, RemoteException
    {
        super.commit();
        MXServer.getMXServer().reloadMaximoCache(OSUserEndPointCache.getInstance().getName(), true);
    }

}
