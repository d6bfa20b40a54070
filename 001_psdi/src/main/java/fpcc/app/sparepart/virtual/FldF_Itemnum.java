/*
 * Backs an item-number field that is validated against ITEM records of type ITEM. When an existing
 * record loads, the field shows a stored number. When a value is entered, it is written into both
 * F_SPAREPART_ITEMNUM and ITEMNUM.
 */
package fpcc.app.sparepart.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_Itemnum extends MAXTableDomain {

	public FldF_Itemnum(MboValue mbv) {
		super(mbv);

		String attributeName = getMboValue().getAttributeName();		
		// The field's own attribute name is the bind variable, so validation looks for the ITEM
		// row whose itemnum equals the entered value.
		setRelationship("ITEM","itemnum = :" + attributeName);
		setListCriteria("ITEMTYPE='ITEM' ");
		String[] lookupKeyMapInOrder={attributeName};
		String[] lookupKeyMapValuesInOrder={"itemnum"};
		setLookupKeyMapInOrder(lookupKeyMapInOrder,lookupKeyMapValuesInOrder);		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		MboRemote mbo = getMboValue().getMbo();	
		if (!mbo.isNew()) {			
			String itemnums = getMboValue("F_SPAREPART_ITEMNUM").getString();
			String fItemType = mbo.getString("F_ITEMTYPE");
			// Item types A and S show the real ITEMNUM instead of the spare part item number
			if ("A".equals( fItemType) || "S".equals(fItemType)) {
				itemnums = getMboValue("ITEMNUM").getString();
			}
			// These flags stop loading from running validation or action(), so opening a record
			// does not rewrite the two stored columns.
			getMboValue().setValue(itemnums, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		}		
	}

	@Override
	public void action() throws MXException, RemoteException {
		// Both target columns are set before the base action runs.
		getMboValue("F_SPAREPART_ITEMNUM").setValue(getMboValue().getString());
		getMboValue("ITEMNUM").setValue(getMboValue().getString());
		super.action();
	}
}
