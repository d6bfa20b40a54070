/*
 * Creates OSEvent records for this set. After the base commit saves them, it asks the server to
 * reload the cache named by OSEventCache, so readers of that cache see the saved event changes.
 */
package com.ibm.tivoli.maximo.notification.app;

import com.ibm.tivoli.maximo.notification.OSEventCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OSEventSet extends MboSet {

	public OSEventSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new OSEvent(ms);
	}
	
	public void commit()
    throws MXException, RemoteException
    {
        // The reload runs only after the base commit returns, so the cache is rebuilt from rows
        // already saved.
        super.commit();
        MXServer.getMXServer().reloadMaximoCache(OSEventCache.getInstance().getName(), true);
    }
}
