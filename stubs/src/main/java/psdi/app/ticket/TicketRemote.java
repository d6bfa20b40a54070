/*
 * Stand-in for the maintenance host's remote interface of a ticket (service request, incident, problem) record.
 */
package psdi.app.ticket;

import psdi.mbo.StatefulMboRemote;

public interface TicketRemote extends StatefulMboRemote
{
	boolean isTicketInEditHist() throws psdi.util.MXException, java.rmi.RemoteException;
}
