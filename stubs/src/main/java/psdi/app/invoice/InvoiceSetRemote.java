/*
 * Stand-in for the maintenance host's remote interface of a set of invoice (INVOICE) records.
 */
package psdi.app.invoice;

import psdi.mbo.MboSetRemote;

public interface InvoiceSetRemote extends MboSetRemote
{
}
