/*
 * Stand-in for the maintenance host's remote interface of a set of incident records.
 */
package psdi.app.ticket;


public interface IncidentSetRemote extends TicketSetRemote
{
}
