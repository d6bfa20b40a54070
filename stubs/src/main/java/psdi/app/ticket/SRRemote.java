/*
 * Stand-in for the maintenance host's remote interface of a service request record.
 */
package psdi.app.ticket;


public interface SRRemote extends TicketRemote
{
}
