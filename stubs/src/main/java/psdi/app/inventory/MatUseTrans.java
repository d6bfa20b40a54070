/*
 * Stand-in for the maintenance host's an issue or return of material (MATUSETRANS) record.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class MatUseTrans extends Mbo implements MatUseTransRemote
{
	public MatUseTrans(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
