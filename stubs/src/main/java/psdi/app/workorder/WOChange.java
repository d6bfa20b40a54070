/*
 * Stand-in for the maintenance host's change work order record.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class WOChange extends WO implements WOChangeRemote
{
	public WOChange(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
