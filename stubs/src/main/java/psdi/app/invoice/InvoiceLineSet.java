/*
 * Stand-in for the maintenance host's set of an invoice line (INVOICELINE) records.
 */
package psdi.app.invoice;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class InvoiceLineSet extends MboSet implements InvoiceLineSetRemote
{
	public InvoiceLineSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new InvoiceLine(ms);
	}
}
