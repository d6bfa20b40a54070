/*
 * Creates OSUserSubscription records for this set. After the base commit saves them, it asks the
 * server to reload the cache named by OSSubscriptionCache, so subscription lookups see the saved
 * changes.
 */
package com.ibm.tivoli.maximo.notification.app;

import com.ibm.tivoli.maximo.notification.OSSubscriptionCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OSUserSubscriptionSet extends MboSet {

	public OSUserSubscriptionSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new OSUserSubscription(ms);
	}
	
	public void commit()
    throws MXException, RemoteException
    {
        super.commit();
        MXServer.getMXServer().reloadMaximoCache(OSSubscriptionCache.getInstance().getName(), true);
    }

}
