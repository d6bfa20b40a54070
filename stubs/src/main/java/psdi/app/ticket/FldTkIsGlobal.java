/*
 * Stand-in for the maintenance host's field class of the is-global flag of a ticket.
 */
package psdi.app.ticket;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldTkIsGlobal extends MAXTableDomain
{
	public FldTkIsGlobal(MboValue mbv)
	{
		super(mbv);
	}
}
