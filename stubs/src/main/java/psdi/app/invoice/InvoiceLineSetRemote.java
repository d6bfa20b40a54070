/*
 * Stand-in for the maintenance host's remote interface of a set of invoice line (INVOICELINE) records.
 */
package psdi.app.invoice;

import psdi.mbo.MboSetRemote;

public interface InvoiceLineSetRemote extends MboSetRemote
{

	psdi.mbo.MboRemote getTaxForQueryOnly(String typeCode, String taxCode, String orgId) throws psdi.util.MXException, java.rmi.RemoteException;

	void setTaxforQueryOnly(psdi.mbo.MboRemote tax) throws psdi.util.MXException, java.rmi.RemoteException;
}
