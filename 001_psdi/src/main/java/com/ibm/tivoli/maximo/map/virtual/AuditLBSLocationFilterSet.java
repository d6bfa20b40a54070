/*
 * Holds location filter records that are never stored. Each record the set creates is an
 * AuditLBSLocationFilter, whose init fills in the defaults.
 */
package com.ibm.tivoli.maximo.map.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class AuditLBSLocationFilterSet extends NonPersistentMboSet implements AuditLBSLocationFilterSetRemote {
	
	public AuditLBSLocationFilterSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new AuditLBSLocationFilter(ms);
	}

}
