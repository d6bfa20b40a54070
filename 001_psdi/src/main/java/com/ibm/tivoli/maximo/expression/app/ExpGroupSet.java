/*
 * Builds its records as deprecated ExpGroup objects. Its commit override only calls the base
 * commit, so saving follows the standard path.
 */
package com.ibm.tivoli.maximo.expression.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

@Deprecated
public class ExpGroupSet extends MboSet {

	public ExpGroupSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ExpGroup(ms);
	}
	
	@Override
	public void commit() throws psdi.util.MXException,java.rmi.RemoteException {
		super.commit();
	}
}
