/*
 * Creates OSRecordTouched records for this set. After the base commit saves them, it asks the
 * server to reload the cache named by RecordTouchedCache, so readers of that cache see the saved
 * rows.
 */
package com.ibm.tivoli.maximo.notification.app;

import com.ibm.tivoli.maximo.notification.RecordTouchedCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OSRecordTouchedSet extends MboSet {

	public OSRecordTouchedSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms)throws MXException, RemoteException {
		return new OSRecordTouched(ms);
	}
	
	public void commit()
    throws MXException, RemoteException
    {
        // If the base commit throws, the cache reload is not reached.
        super.commit();
        MXServer.getMXServer().reloadMaximoCache(RecordTouchedCache.getInstance().getName(), true);
    }
}
