/*
 * Record set whose getMboInstance factory builds each member as a MapSymbologyDefault; it adds
 * nothing else.
 */
package com.ibm.tivoli.maximo.map.mapman.app.mapsymbology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MapSymbologyDefaultSet extends MboSet implements MapSymbologyDefaultSetRemote
{

	public MapSymbologyDefaultSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MapSymbologyDefault(ms);
	}

}
