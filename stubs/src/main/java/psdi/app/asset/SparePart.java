/*
 * Stand-in for the maintenance host's record of an asset's spare part (SPAREPART).
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SparePart extends Mbo implements SparePartRemote
{
	public SparePart(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** A new spare part of an asset: the asset's number, site and organization. */
	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote owner = getOwner();
		if (owner instanceof AssetRemote)
		{
			setValue("ASSETNUM", owner.getString("ASSETNUM"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			setValue("SITEID", owner.getString("SITEID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			setValue("ORGID", owner.getString("ORGID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}
}
