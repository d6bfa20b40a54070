/*
 * Stand-in for the maintenance host's entry of labor by crew: the set (not stored) of
 * the work order assignments a crew's labor is entered for (WMASSIGNTMP).
 */
package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboSet;

public class WMAssignTmpSet extends NonPersistentMboSet implements WMAssignTmpSetRemote
{
	public WMAssignTmpSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws RemoteException
	{
		return new NonPersistentMbo(ms);
	}
}
