/*
 * Stand-in for the maintenance host's remote interface of a set of ticket (service request, incident, problem) records.
 */
package psdi.app.ticket;

import psdi.mbo.MboSetRemote;

public interface TicketSetRemote extends MboSetRemote
{
}
