/*
 * Holds attribute formula records and builds each one as an AttrFormula, then refreshes the
 * attribute formula cache after saving.
 */
package com.ibm.tivoli.maximo.expression.app;

import com.ibm.tivoli.maximo.expression.AttrFormulaCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AttrFormulaSet extends MboSet {

	public AttrFormulaSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new AttrFormula(ms);
	}
	
	public void commit() throws psdi.util.MXException,java.rmi.RemoteException {
		// The cache is reloaded by name only after the commit returns, so it picks up the saved
		// formulas. If the commit throws, no reload happens.
		super.commit();
		MXServer.getMXServer().reloadMaximoCache(AttrFormulaCache.getInstance().getName(), true);
	}
}
