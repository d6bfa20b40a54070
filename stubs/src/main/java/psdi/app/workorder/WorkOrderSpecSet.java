/*
 * Stand-in for the maintenance host's set of work order specification attribute records.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WorkOrderSpecSet extends SpecificationMboSet implements WorkOrderSpecSetRemote
{
	public WorkOrderSpecSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WorkOrderSpec(ms);
	}
}
