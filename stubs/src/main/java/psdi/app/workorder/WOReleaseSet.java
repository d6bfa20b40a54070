/*
 * Stand-in for the maintenance host's set of release work order records.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WOReleaseSet extends WOSet implements WOReleaseSetRemote
{
	public WOReleaseSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WORelease(ms);
	}
}
