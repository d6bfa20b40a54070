/*
 * Stand-in for the maintenance host's set of financial control (project/task) records.
 */
package psdi.app.financial;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class FinControlSet extends MboSet implements FinControlSetRemote
{
	public FinControlSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new FinControl(ms);
	}
}
