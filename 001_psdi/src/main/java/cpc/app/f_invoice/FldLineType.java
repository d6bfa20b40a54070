/*
 * Field class for the invoice line type. It narrows the choice list and unlocks the field on new
 * lines. When the type changes, it resets the item and description flags. getList and init depend
 * on whether the line is new, while action compares the previous value, translated to its internal
 * form, with the current internal type.
 */
package cpc.app.f_invoice;

import java.rmi.RemoteException;

import psdi.app.common.FldCommonLineType;
import psdi.app.invoice.InvoiceLine;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLineType extends FldCommonLineType
{

	public FldLineType(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
	}
	
	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboSetRemote msr = super.getList();
		MboRemote mbr = getMboValue().getMbo();
		// New lines, and lines without a purchase order line number, may only pick MATERIAL or
		// SERVICE. The clause is appended to the list's existing relationship where clause.
		if (mbr.toBeAdded() || getMboValue("polinenum").isNull())
		{
			String ms = " and maxvalue in ('MATERIAL', 'SERVICE')";
			String ss = msr.getRelationship();
			msr.setRelationship(ss + ms);
		}
		return msr;
	}
	
	public void init() throws MXException, RemoteException
	{
		super.init();
		MboRemote mbr = getMboValue().getMbo();
		if (mbr.toBeAdded())
		{
			mbr.setFieldFlag("LINETYPE", MboConstants.READONLY, false);
		}
	}
	
	public void action() throws MXException, RemoteException
	{
		InvoiceLine invoiceline = (InvoiceLine) getMboValue().getMbo();
		// The previous value is translated to its internal form so both sides compare as internal
		// values. When the two are equal, no flags change.
		String previousLineType = getTranslator().toInternalString("LINETYPE", getMboValue().getPreviousValue().asString(), invoiceline);
		String lineType = invoiceline.getInternalLineType();
		if(!(lineType.equalsIgnoreCase(previousLineType)))
		{
			// SERVICE lines clear and lock the item and require a typed description. MATERIAL
			// lines unlock the item and drop that requirement, and any other type only drops the
			// description requirement.
			if(lineType.equalsIgnoreCase("SERVICE"))
			{
				invoiceline.setValueNull("itemnum", MboConstants.NOACCESSCHECK);
				invoiceline.setFieldFlag("itemnum", MboConstants.READONLY, true);
				invoiceline.setFieldFlag("itemnum",MboConstants.REQUIRED,false);
				invoiceline.setFieldFlag("prorateservice", MboConstants.READONLY, true);				
				invoiceline.setFieldFlag("description",MboConstants.READONLY,false);
				invoiceline.setFieldFlag("description",MboConstants.REQUIRED,true);
			} else
			if(lineType.equalsIgnoreCase("MATERIAL"))
			{
				invoiceline.setFieldFlag("itemnum", MboConstants.READONLY, false);
				invoiceline.setFieldFlag("itemsetid", MboConstants.READONLY, false);
				invoiceline.setFieldFlag("prorateservice", MboConstants.READONLY, false);
				invoiceline.setFieldFlag("description",MboConstants.REQUIRED,false);
			} else
			{
				invoiceline.setFieldFlag("description",MboConstants.REQUIRED,false);
			}
		}
	}
}
