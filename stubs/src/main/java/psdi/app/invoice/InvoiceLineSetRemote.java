/*
 * Stand-in for the maintenance host's remote interface of a set of an invoice line (INVOICELINE) records.
 */
package psdi.app.invoice;

import psdi.mbo.MboSetRemote;

public interface InvoiceLineSetRemote extends MboSetRemote
{
}
