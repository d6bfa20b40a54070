/*
 * Stand-in for the maintenance host's invoice (INVOICE) record.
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

	/** The host sets the invoice's tax GL accounts from the tax code; not rebuilt. */
	public void setTaxGLs(String taxCode, int typeCode) throws psdi.util.MXException, RemoteException
	{
	}
}
