/*
 * Stand-in for the maintenance host's work order specification attribute record.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboSet;

public class WorkOrderSpec extends SpecificationMbo implements WorkOrderSpecRemote
{
	public WorkOrderSpec(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
