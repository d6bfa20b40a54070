/*
 * Stand-in for the maintenance host's field class of the total tax of an invoice shown on screen.
 */
package psdi.app.invoice;

import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValue;

public class FldInvoiceTotalTaxForUI extends MboValueAdapter
{
	public FldInvoiceTotalTaxForUI(MboValue mbv)
	{
		super(mbv);
	}
}
