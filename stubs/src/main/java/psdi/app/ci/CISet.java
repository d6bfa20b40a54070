/*
 * Stand-in for the maintenance host's set of configuration item records.
 */
package psdi.app.ci;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CISet extends MboSet implements CISetRemote
{
	public CISet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new CI(ms);
	}
}
