/*
 * Stand-in for the maintenance host's set of issues and returns of material (MATUSETRANS): issues
 * made from reservations (INVRESERVE) of a work order.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MatUseTransSet extends MboSet implements MatUseTransSetRemote
{
	public MatUseTransSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MatUseTrans(ms);
	}

	/** An issue of the reservation's item from its storeroom to its work order, of the reserved quantity. */
	public MboRemote addMatUseFromInvReserve(MboRemote invRes) throws MXException, RemoteException
	{
		MboRemote issue = add();
		issue.setValue("itemnum", invRes.getString("itemnum"), NOACCESSCHECK);
		issue.setValue("itemsetid", invRes.getString("itemsetid"), NOACCESSCHECK);
		issue.setValue("storeloc", invRes.getString("location"), NOACCESSCHECK);
		issue.setValue("refwo", invRes.getString("wonum"), NOACCESSCHECK);
		issue.setValue("requestnum", invRes.getString("requestnum"), NOACCESSCHECK);
		issue.setValue("issuetype", "ISSUE", NOACCESSCHECK);
		issue.setValue("quantity", invRes.getDouble("reservedqty"), NOACCESSCHECK);
		return issue;
	}

	/** An issue for each selected reservation. */
	public void copyInvReserveSet(MboSetRemote invReserveSet) throws MXException, RemoteException
	{
		for (int i = 0; invReserveSet.getMbo(i) != null; i++)
			if (invReserveSet.getMbo(i).isSelected())
				addMatUseFromInvReserve(invReserveSet.getMbo(i));
	}
}
