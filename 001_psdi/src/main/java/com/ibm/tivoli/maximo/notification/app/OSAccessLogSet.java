/*
 * Set of access-log records created as OSAccessLog that reloads the API-accessed cache by name
 * after each commit.
 */
package com.ibm.tivoli.maximo.notification.app;

import com.ibm.tivoli.maximo.notification.APIAccessedCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OSAccessLogSet extends MboSet {
	public OSAccessLogSet(MboServerInterface ms) throws RemoteException {
		super(ms);

	}

	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		return new OSAccessLog(ms);
	}

	public void commit() throws MXException, RemoteException {
		// The reload follows super.commit, so a commit that throws triggers no reload.
		super.commit();
		MXServer.getMXServer().reloadMaximoCache(
				APIAccessedCache.getInstance().getName(), true);
	}

}
