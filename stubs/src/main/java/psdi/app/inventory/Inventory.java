/*
 * Stand-in for the maintenance host's record of an item in a storeroom (INVENTORY).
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

	/** The inventory's cost record (INVCOST) of the condition code, or null. */
	public psdi.mbo.MboRemote getInvCostRecord(String conditionCode) throws MXException, RemoteException
	{
		psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(this, "itemnum = :itemnum and itemsetid = :itemsetid and location = :location"
				+ " and siteid = :siteid and " + (conditionCode == null || conditionCode.isEmpty() ? "conditioncode is null" : "conditioncode = :1"));
		sqf.setObject(1, "INVCOST", "CONDITIONCODE", conditionCode);
		return getMboSet("$invcost", "INVCOST", sqf.format()).getMbo(0);
	}
}
