/*
 * Recomputes the UI tax field each time the invoice field is initialized, after the inherited
 * initialization, by writing 5% of the invoice total cost rounded half-up.
 */
package cpc.app.f_invoice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.rmi.RemoteException;

import psdi.app.invoice.FldInvoiceTotalTaxForUI;
import psdi.app.invoice.Invoice;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CustInvoiceTotalTaxForUI extends FldInvoiceTotalTaxForUI
{

	public CustInvoiceTotalTaxForUI(MboValue mbv) {
		super(mbv);
	}
	
	public void initValue() throws MXException, RemoteException
	{
		 super.initValue();
		 Invoice invoice =(Invoice) getMboValue().getMbo();
		 // Tax shown in the UI is 5% of the total cost, rounded to whole units
		 BigDecimal tax=new BigDecimal(invoice.getDouble("totalcost")*0.05).setScale(0, RoundingMode.HALF_UP);
		 // For a total cost of 1234, the tax is 61.7, which rounds to 62.
		 invoice.setValue("TOTALTAX1FORUI",tax.doubleValue(), 11L);
	}

}
