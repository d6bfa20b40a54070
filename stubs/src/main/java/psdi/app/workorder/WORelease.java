/*
 * Stand-in for the maintenance host's release work order record.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class WORelease extends WO implements WOReleaseRemote
{
	public WORelease(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
