/*
 * Stand-in for the maintenance host's remote interface of an invoice (INVOICE) record.
 */
package psdi.app.invoice;

import psdi.mbo.MboRemote;

public interface InvoiceRemote extends MboRemote
{
}
