/*
 * Stand-in for the maintenance host's remote interface of a set of problem records.
 */
package psdi.app.ticket;


public interface ProblemSetRemote extends TicketSetRemote
{
}
