/*
 * Non-persistent record that holds one status-change request in memory; its constructor only hands
 * the owning set to the parent.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

public class PlusGBasicChangeStatus extends NonPersistentMbo 	
	implements NonPersistentMboRemote 
{

	public PlusGBasicChangeStatus(MboSet mboset) throws RemoteException {
		super(mboset);
	}

}
