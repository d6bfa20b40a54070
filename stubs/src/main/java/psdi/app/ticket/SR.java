/*
 * Stand-in for the maintenance host's service request record.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class SR extends Ticket implements SRRemote
{
	public SR(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
