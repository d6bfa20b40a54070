/*
 * Stand-in for the maintenance host's incident record.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class Incident extends Ticket implements IncidentRemote
{
	public Incident(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
