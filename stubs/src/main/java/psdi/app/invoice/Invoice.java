/*
 * Stand-in for the maintenance host's an invoice (INVOICE) record.
 */
package psdi.app.invoice;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Invoice extends Mbo implements InvoiceRemote
{
	public Invoice(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
