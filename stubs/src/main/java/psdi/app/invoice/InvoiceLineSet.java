/*
 * Stand-in for the maintenance host's set of invoice line (INVOICELINE) records.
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

	/** Tax codes the set has looked up (TAX records), kept while it lives. */
	private final java.util.List<psdi.mbo.MboRemote> taxes = new java.util.ArrayList<psdi.mbo.MboRemote>();

	/** A tax code looked up before (of the type and organisation), or null. */
	public psdi.mbo.MboRemote getTaxForQueryOnly(String typeCode, String taxCode, String orgId) throws MXException, RemoteException
	{
		for (psdi.mbo.MboRemote tax : taxes)
			if (tax.getString("typecode").equals(typeCode) && tax.getString("taxcode").equals(taxCode) && tax.getString("orgid").equals(orgId))
				return tax;
		return null;
	}

	public void setTaxforQueryOnly(psdi.mbo.MboRemote tax)
	{
		taxes.add(tax);
	}
}
