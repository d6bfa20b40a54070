/*
 * Collection type for status records: the framework calls getMboInstance to create each member,
 * and this set always supplies a PlusGBasicStatus bound to itself.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGBasicStatusSet extends MboSet implements PlusGBasicStatusSetRemote 
{

	/**
	 * Constructor
	 */
	public PlusGBasicStatusSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Returns a new PlusGBasicStatus for this set.
	 */
	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException 
	{
		return new PlusGBasicStatus(mboset);
	}
}
