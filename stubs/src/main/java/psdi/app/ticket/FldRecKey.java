/*
 * Stand-in for the maintenance host's field class of an attribute that names a record of TICKET: the
 * value must be a TICKETID of TICKET.
 */
package psdi.app.ticket;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldRecKey extends MAXTableDomain
{
	public FldRecKey(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("TICKET", "ticketid = :" + mbv.getAttributeName());
	}
}
