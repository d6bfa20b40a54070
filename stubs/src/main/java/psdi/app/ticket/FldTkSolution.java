/*
 * Stand-in for the maintenance host's field class of the solution of a ticket.
 */
package psdi.app.ticket;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldTkSolution extends MAXTableDomain
{
	public FldTkSolution(MboValue mbv)
	{
		super(mbv);
	}
}
