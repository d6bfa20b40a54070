/*
 * Stand-in for the maintenance host's problem record.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class Problem extends Ticket implements ProblemRemote
{
	public Problem(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
