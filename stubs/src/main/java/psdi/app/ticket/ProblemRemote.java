/*
 * Stand-in for the maintenance host's remote interface of a problem record.
 */
package psdi.app.ticket;


public interface ProblemRemote extends TicketRemote
{
}
