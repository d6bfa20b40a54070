/*
 * Stand-in for the maintenance host's field class of the record key of a work log (WORKLOG.RECORDKEY):
 * the key of the record that the log belongs to, of the log's class (a ticket, a work order or an O&G
 * record), set from that record. The stand-in checks no key; its list is the tickets.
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

	public void validate()
	{
	}
}
