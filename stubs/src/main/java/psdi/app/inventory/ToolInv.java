/*
 * Stand-in for the maintenance host's tool inventory record (tools in a storeroom).
 */
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class ToolInv extends Inventory
{
	public ToolInv(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
