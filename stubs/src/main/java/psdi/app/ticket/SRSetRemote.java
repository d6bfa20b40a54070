/*
 * Stand-in for the maintenance host's remote interface of a set of service request records.
 */
package psdi.app.ticket;


public interface SRSetRemote extends TicketSetRemote
{
}
