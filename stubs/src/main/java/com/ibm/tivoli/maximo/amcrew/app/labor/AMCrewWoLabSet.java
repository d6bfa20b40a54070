/*
 * Stand-in for the maintenance host's entry of labor by crew: the set (not stored) of
 * the crew labor of a work order (AMCREWWOLAB), listed when a crew's labor is entered.
 */
package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboSet;

public class AMCrewWoLabSet extends NonPersistentMboSet implements AMCrewWoLabSetRemote
{
	public AMCrewWoLabSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws RemoteException
	{
		return new NonPersistentMbo(ms);
	}
}
