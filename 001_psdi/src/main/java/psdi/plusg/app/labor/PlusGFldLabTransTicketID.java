/*
 * Ticket id field on labor transactions whose app links come from
 * PlusGCommon.getCopiedTicketsAppLinks, given the ticketclass attribute name, the base links and
 * this field value.
 */
package psdi.plusg.app.labor;

import java.rmi.RemoteException;

import psdi.app.labor.FldLabTransTicketID;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

public class PlusGFldLabTransTicketID extends FldLabTransTicketID
{	
	public PlusGFldLabTransTicketID(MboValue mv) throws MXException, RemoteException
	{
		super(mv);
	}

	@Override
	public String[] getAppLink() throws MXException, RemoteException
	{
		return PlusGCommon.getCopiedTicketsAppLinks("ticketclass", super.getAppLink(), getMboValue());
	}	
}
