/*
 * Record set whose getMboInstance makes every row a PlusGRegStatus, so each added row copies
 * regulation id, status and status date from its owner and records the current person.
 */
package psdi.plusg.app.plusgreg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGRegStatusSet extends MboSet implements PlusGRegStatusSetRemote
{

	public PlusGRegStatusSet(MboServerInterface msi) throws RemoteException
	{
		super(msi);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		Mbo oStatus = new PlusGRegStatus(ms);
		return oStatus;
	}
	
}
