/*
 * Stand-in for the maintenance host's transfer of a current item between storerooms
 * (non-persistent). The host's conversion between the storerooms' issue units is not rebuilt: a
 * transfer converts 1 to 1.
 */
package psdi.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class TransferCurItem extends NonPersistentMbo
{
	public TransferCurItem(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void setConversionFactor() throws MXException, RemoteException
	{
		setValue("conversion", 1, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}
}
