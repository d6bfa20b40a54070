/*
 * Stand-in for the maintenance host's invoice line (INVOICELINE) record.
 */
package psdi.app.invoice;

import psdi.util.MXException;
import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class InvoiceLine extends Mbo implements InvoiceLineRemote
{
	public InvoiceLine(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The line type's internal value (LINETYPE synonym). */
	public String getInternalLineType() throws MXException, RemoteException
	{
		return getTranslator().toInternalString("LINETYPE", getString("linetype"), this);
	}
}
