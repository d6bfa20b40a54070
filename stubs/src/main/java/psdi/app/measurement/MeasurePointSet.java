/*
 * Stand-in for the maintenance host's set of measurement point records.
 */
package psdi.app.measurement;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MeasurePointSet extends MboSet implements MeasurePointSetRemote
{
	public MeasurePointSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MeasurePoint(ms);
	}
}
