/*
 * Builds ExpFunction records. After each commit that succeeds, it reloads the expression function
 * cache by name so the cache reflects the saved functions.
 */
package com.ibm.tivoli.maximo.expression.app;

import com.ibm.tivoli.maximo.expression.ExpFunctionCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ExpFunctionsSet extends MboSet {

	public ExpFunctionsSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ExpFunction(ms);
	}
	
	public void commit() throws MXException, RemoteException {
		// The reload follows the commit. A failed commit throws before the cache is touched.
		super.commit();
		MXServer.getMXServer().reloadMaximoCache(ExpFunctionCache.getInstance().getName(), true);
	}
}
