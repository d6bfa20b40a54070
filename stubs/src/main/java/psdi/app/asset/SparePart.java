/*
 * Stand-in for the maintenance host's a spare part of an asset (SPAREPART) record.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class SparePart extends Mbo implements SparePartRemote
{
	public SparePart(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
