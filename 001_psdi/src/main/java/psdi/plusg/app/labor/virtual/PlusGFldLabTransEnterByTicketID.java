/*
 * Virtual enter-by-ticket field on labor transactions whose app links come from
 * PlusGCommon.getCopiedTicketsAppLinks, given the class attribute name, the base links and this
 * field value.
 */
package psdi.plusg.app.labor.virtual;

import java.rmi.RemoteException;

import psdi.app.labor.virtual.FldLabTransEnterByTicketID;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

public class PlusGFldLabTransEnterByTicketID extends FldLabTransEnterByTicketID 
{
	public PlusGFldLabTransEnterByTicketID(MboValue mv) throws MXException, RemoteException
	{
		super(mv);
	}

	@Override
	public String[] getAppLink() throws MXException, RemoteException 
	{
		return PlusGCommon.getCopiedTicketsAppLinks("class", super.getAppLink(), getMboValue());
	}
}
