/*
 * Stand-in for the maintenance host's configuration item record.
 */
package psdi.app.ci;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class CI extends Mbo implements CIRemote
{
	public CI(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
