/*
 * Business object whose add first runs the standard add and then copies the owner's
 * plusgpermitworkid, so every new record points at the permit work record that owns it.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class PlusGWOPerTypePTW extends Mbo implements PlusGWOPerTypePTWRemote
{
	public PlusGWOPerTypePTW(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws psdi.util.MXException, java.rmi.RemoteException
	{
		super.add();
		setValue("plusgpermitworkid", getOwner().getInt("plusgpermitworkid"));
	}
}
