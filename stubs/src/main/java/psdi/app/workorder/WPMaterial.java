/*
 * Stand-in for the maintenance host's planned material record of a work order.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WPMaterial extends Mbo implements WPMaterialRemote
{
	public WPMaterial(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The item's hazards into the work order's safety plan: the safety plan is not rebuilt, none is copied. */
	public void copyHazardForItem() throws MXException, RemoteException
	{
	}

	/** The storeroom that supplies the item: the planned line's own storeroom (LOCATION) stays. */
	public void supplyStoreroom() throws MXException, RemoteException
	{
	}
}
