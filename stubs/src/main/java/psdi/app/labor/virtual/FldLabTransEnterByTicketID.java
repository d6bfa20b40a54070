/*
 * Stand-in for the maintenance host's field class of the ticket of a labor-reporting line.
 */
package psdi.app.labor.virtual;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldLabTransEnterByTicketID extends MAXTableDomain
{
	public FldLabTransEnterByTicketID(MboValue mbv)
	{
		super(mbv);
	}
}
