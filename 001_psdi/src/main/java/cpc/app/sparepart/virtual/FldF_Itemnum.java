/*
 * Validates and looks up an item number attribute against ITEM rows whose ITEMTYPE is 'ITEM'. The
 * constructor sets up the relationship and the lookup map. On existing records, initValue fills
 * the value from F_SPAREPART_ITEMNUM, or from ITEMNUM when F_ITEMTYPE is A or S. action copies the
 * entered value into both of those fields before the inherited action runs.
 */
package cpc.app.sparepart.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_Itemnum extends MAXTableDomain {

	public FldF_Itemnum(MboValue mbv) {
		super(mbv);
		String attributename = getMboValue().getAttributeName();
		String relationshipstring = "itemnum = :" + attributename;
		setRelationship("ITEM", relationshipstring);
		setListCriteria("ITEMTYPE='ITEM' ");
		String[] target = { attributename };
		String[] source = { "itemnum" };
		// Picking a row from the list copies its itemnum into this attribute.
		setLookupKeyMapInOrder(target, source);
	}

	public void initValue() throws MXException, RemoteException {

		super.initValue();

		MboRemote par = getMboValue().getMbo();
		// New records keep the value the inherited initValue gave them, since they have no stored
		// item number to show.
		if (par.isNew()) {
			return;
		}
		
		String f_sparepart_itemnum = getMboValue("F_SPAREPART_ITEMNUM").getString();
		String f_itemtype = par.getString("F_ITEMTYPE");
		if ("A".equals(f_itemtype) || "S".equals(f_itemtype)) {
			f_sparepart_itemnum = getMboValue("ITEMNUM").getString();
		}

		// Loading with NOVALIDATION_AND_NOACTION keeps initialisation from validating the value or
		// running action, which would write back to the two source fields.
		getMboValue().setValue(f_sparepart_itemnum, MboConstants.NOVALIDATION_AND_NOACTION);
	}

	public void action() throws MXException, RemoteException {

		getMboValue("F_SPAREPART_ITEMNUM").setValue(getMboValue().getString());
		getMboValue("ITEMNUM").setValue(getMboValue().getString());

		super.action();

	}
}
