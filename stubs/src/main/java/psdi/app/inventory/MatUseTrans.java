/*
 * Stand-in for the maintenance host's record of an issue or return of material (MATUSETRANS).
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
