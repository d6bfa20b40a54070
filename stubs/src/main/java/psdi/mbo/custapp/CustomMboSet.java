/*
 * Stand-in for the maintenance host's set of an object without a class of its own: the MboSet
 * class of every object whose metadata names none.
 */
package psdi.mbo.custapp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustomMboSet extends MboSet implements CustomMboSetRemote
{
	public CustomMboSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new CustomMbo(ms);
	}
}
