/*
 * Stand-in for the maintenance host's field class of the ticket of a labor transaction.
 */
package psdi.app.labor;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldLabTransTicketID extends MAXTableDomain
{
	public FldLabTransTicketID(MboValue mbv)
	{
		super(mbv);
	}
}
