/*
 * Stand-in for the maintenance host's an item in a storeroom (INVENTORY) record.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Inventory extends Mbo implements InventoryRemote
{
	public Inventory(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The available quantity: the current balance of the item's bins in the storeroom (INVBALANCES) less its reserved quantity (INVRESERVE). */
	public double calculateAvailableQty() throws MXException, RemoteException
	{
		double balance = getMboSet("$invbalances", "INVBALANCES", "itemnum = :itemnum and itemsetid = :itemsetid and location = :location and siteid = :siteid").sum("curbal");
		double reserved = getMboSet("$invreserve", "INVRESERVE", "itemnum = :itemnum and itemsetid = :itemsetid and location = :location and storelocsiteid = :siteid").sum("reservedqty");
		return balance - reserved;
	}
}
