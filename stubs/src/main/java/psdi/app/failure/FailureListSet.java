/*
 * Stand-in for the maintenance host's set of failure hierarchy entry records.
 */
package psdi.app.failure;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class FailureListSet extends MboSet implements FailureListSetRemote
{
	public FailureListSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new FailureList(ms);
	}
}
