package psdi.plusg.app.po;

import java.rmi.RemoteException;

import psdi.app.common.purchasing.FldPurItemNum;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Extends the item number field so that the item's certificates are copied to the PO line.
 */
public class PlusGFldPOLineItemNum extends FldPurItemNum
{

	public PlusGFldPOLineItemNum(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
	}

    public void action() throws MXException, RemoteException
	{
		super.action();
		
		PlusGPOLine poLine = (PlusGPOLine)getMboValue().getMbo();
		// Certificates are copied only when an item is set. Clearing the item leaves the line's
		// existing certificates in place.
		if (!getMboValue().isNull())
		{
			poLine.copyItemCertificates();
		}
	}

}
