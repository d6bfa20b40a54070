/*
 * Stand-in for the maintenance host's set of meter group records.
 */
package psdi.app.meter;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MeterGroupSet extends MboSet implements MeterGroupSetRemote
{
	public MeterGroupSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MeterGroup(ms);
	}
}
