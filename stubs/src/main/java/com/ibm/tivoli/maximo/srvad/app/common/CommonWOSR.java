/*
 * Stand-in for the maintenance host's base of the service-address records of work orders and
 * service requests.
 */
package com.ibm.tivoli.maximo.srvad.app.common;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class CommonWOSR extends Mbo
{
	public CommonWOSR(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** Whether every attribute but the named ones is empty. */
	public boolean isAllFieldsBlank(List<String> except) throws RemoteException, MXException
	{
		for (Iterator<?> i = getThisMboSet().getMboSetInfo().getAttributes(); i.hasNext();)
		{
			String name = ((MboValueInfo) i.next()).getName();
			if (!except.contains(name) && !isNull(name))
				return false;
		}
		return true;
	}
}
