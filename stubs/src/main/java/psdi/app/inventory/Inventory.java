/*
 * Stand-in for the maintenance host's an item in a storeroom (INVENTORY) record.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Inventory extends Mbo implements InventoryRemote
{
	public Inventory(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
