/*
 * Stand-in for the maintenance host's remote interface of an invoice line (INVOICELINE) record.
 */
package psdi.app.invoice;

import psdi.mbo.MboRemote;

public interface InvoiceLineRemote extends MboRemote
{
}
