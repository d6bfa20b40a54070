/*
 * Stand-in for the maintenance host's set of the service addresses of work orders (object
 * WOSERVICEADDRESS): the project's work order service addresses.
 */
package com.ibm.tivoli.maximo.srvad.app.wo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WOServiceAddressSet extends MboSet
{
	public WOServiceAddressSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WOServiceAddress(ms);
	}
}
