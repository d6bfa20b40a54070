/*
 * Recalculates a line's tax amount when one of its numbered tax code fields changes, then
 * recalculates each higher-numbered tax whose code is filled in, all from the line cost. On PO
 * lines, a tax amount is made read-only when its code is set and editable when the code is blank.
 * For invoice lines, validate first checks a query-only tax cache on the line set, and runs the
 * inherited lookup only on a miss, then caches the record it finds.
 */
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.app.financial.FldTaxCode;
import psdi.app.invoice.Invoice;
import psdi.app.invoice.InvoiceLineRemote;
import psdi.app.invoice.InvoiceLineSetRemote;
import psdi.app.po.POLineRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCommonTaxCode extends FldTaxCode {

	public FldCommonTaxCode(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException 
	{
		int whichTaxCode = getTypeCode();
		// Type codes above NUMBEROFTAXCODES are ignored.
		if (whichTaxCode > NUMBEROFTAXCODES)
			return;
		
		String taxCode = this.getMboValue().getString();
		MboRemote mbo = this.getMboValue().getMbo();
		
		boolean isPOLine = mbo instanceof POLineRemote;
		
		Taxes tax = new Taxes(mbo);
		double linecost = mbo.getDouble("linecost");
		
		// A blank code on a PO line leaves the amount editable; a filled code locks it after the
		// calculation below.
		if (isPOLine && (taxCode==null || taxCode.equals("")))
			mbo.setFieldFlag("tax"+whichTaxCode, READONLY, false);
		
		mbo.setValue("tax"+whichTaxCode, tax.calculateTax(linecost, taxCode, whichTaxCode), NOACCESSCHECK);
		
		if (isPOLine && (taxCode!=null && !taxCode.equals("")))
			mbo.setFieldFlag("tax"+whichTaxCode, READONLY, true);
		
		if (mbo instanceof InvoiceLineRemote)
			((Invoice)mbo.getOwner()).setTaxGLs(taxCode, whichTaxCode);
		
		// Example: if tax2code changed and NUMBEROFTAXCODES is 5, taxes 3 to 5 are recalculated
		// from their own codes, while blank ones are only unlocked on PO lines.
		for (int i=whichTaxCode+1; i<=NUMBEROFTAXCODES; i++)
		{
			String thisTaxCode = mbo.getString("tax"+i+"code");

			if (!thisTaxCode.equals(""))
			{
				mbo.setValue("tax"+i, tax.calculateTax(linecost, thisTaxCode, i), NOACCESSCHECK);
				if (isPOLine)
					mbo.setFieldFlag("tax"+i, READONLY, true);
			}
			else
			if (isPOLine)
				mbo.setFieldFlag("tax"+i, READONLY, false);
		}
	}
	
	public void initValue() throws MXException,RemoteException
	{
		MboValue mbv       = this.getMboValue();
		MboRemote mbo      = mbv.getMbo();
        if(!mbv.isNull() && mbo != null && !mbo.toBeAdded() && mbo instanceof POLineRemote) {
            int taxCodeType     = getTypeCode();
            if (taxCodeType > NUMBEROFTAXCODES)
                return;
            mbo.setFieldFlag("tax"+taxCodeType,READONLY,true);            
        }
	}

	public void validate() throws MXException, RemoteException 
	{
		MboValue mbv = getMboValue();
		MboRemote mbo = mbv.getMbo();
		
		if (mbo.isBasedOn("INVOICELINE"))
		{
			int typeCode = getTypeCode();
			if (typeCode > NUMBEROFTAXCODES)
				return;
			
			String taxCode = mbv.getString();
			
			// The cache is keyed on the tax type, code and the line's organization.
			MboRemote tax = ((InvoiceLineSetRemote)mbo.getThisMboSet()).
											getTaxForQueryOnly(typeCode+"", taxCode, mbo.getString("orgid"));
			
			if (tax==null)
			{
				super.validate();
				// After the inherited validation, the first record of the domain's set is taken as
				// the tax to cache.
				tax = this.getMboSet().getMbo(0);
				if (tax!=null)
					((InvoiceLineSetRemote)mbo.getThisMboSet()).setTaxforQueryOnly(tax);
			}
		}
		else
			super.validate();			
	}
}
