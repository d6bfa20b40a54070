/*
 * Builds every record it holds as an ExpException, so the autokey rules for exceptionname apply to
 * new rows.
 */
package com.ibm.tivoli.maximo.expression.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ExpExceptionSet extends MboSet {

	public ExpExceptionSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ExpException(ms);
	}

}
