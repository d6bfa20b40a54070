/*
 * Stand-in for the maintenance host's bulletin board message record.
 */
package psdi.app.bulletinboard;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class BB extends Mbo implements BBRemote
{
	public BB(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
