package com.ibm.tivoli.maximo.oilandgas.ownerhistory;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * <b>Description:</b> This is the Class for PlusGOwnerHistorySet<br> 
 * <p>
 *
 */
public class PlusGBasicOwnerHistorySet extends PlusGBasicMboSet
	implements MboSetRemote 
{
	/**
	 * MboSet Constructor
	 * @see psdi.mbo.MboSet#MboSet(psdi.mbo.MboServerInterface)
	 * @param ms
	 */
	public PlusGBasicOwnerHistorySet(MboServerInterface ms) 
		throws RemoteException 
	{
		// Rows of this set are PlusGBasicOwnerHistory, which fill themselves from the set's owner
		// on add. The set must therefore be opened under a main record.
		super(ms);
	}

	/**
	 * getMboInstance Method
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 * @param mboset
	 * @return Mbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected Mbo getMboInstance(MboSet mboset) 
		throws MXException, RemoteException 
	{
		// We will return the new OwnerHistory Object
		return new PlusGBasicOwnerHistory(mboset);
	}
 }
