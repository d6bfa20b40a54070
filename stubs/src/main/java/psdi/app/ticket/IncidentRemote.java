/*
 * Stand-in for the maintenance host's remote interface of an incident record.
 */
package psdi.app.ticket;


public interface IncidentRemote extends TicketRemote
{
}
