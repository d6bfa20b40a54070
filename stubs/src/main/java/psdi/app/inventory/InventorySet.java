/*
 * Stand-in for the maintenance host's set of records of items in storerooms (INVENTORY).
 */
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class InventorySet extends MboSet implements InventorySetRemote
{
	public InventorySet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Inventory(ms);
	}
}
