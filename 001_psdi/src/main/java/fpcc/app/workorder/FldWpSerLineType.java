/*
 * Restricts the service line-type list to SERVICE. When the line type changes on a new row, clears
 * the item, vendor and cost fields and forces direct requisition. It then sets which fields are
 * required, with the SERVICEMATERIAL type swapping the defaults.
 */
package fpcc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WPService;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWpSerLineType  extends psdi.app.workorder.FldWpSerLineType{

	public FldWpSerLineType(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		setListCriteria("(" + getListCriteria() + ") and maxvalue in ('SERVICE')");
	}
	
	public void action() throws RemoteException, MXException {
		WPService wpservice = (WPService) getMboValue().getMbo();
		String maxLineValue = wpservice.getString("linetype");
		String previousLineValue = getMboValue().getPreviousValue().asString();
		// Existing rows, and new rows reselecting the same type (case-insensitive), keep their
		// fields.
		if (!wpservice.toBeAdded() || maxLineValue.equalsIgnoreCase(previousLineValue))
			return;
		wpservice.setValueNull("f_eositem", NOACCESSCHECK);
		wpservice.setValueNull("description", NOACCESSCHECK);
		wpservice.setValueNull("vendor", NOACCESSCHECK);
		wpservice.setValueNull("F_CATEGORY", NOACCESSCHECK);
		wpservice.setValueNull("F_UN", NOACCESSCHECK);
		wpservice.setValue("unitcost", 0D, NOACCESSCHECK);
		wpservice.setValue("unitcosthaschanged", false, NOACCESSCHECK);
		wpservice.setValue("directreq", true, NOACCESSCHECK);
		// Defaults: the EOS item is required and editable, and the description is optional.
		wpservice.setFieldFlag("directreq", READONLY, true);
		// setting flags for eositem and description
		wpservice.setFieldFlag("f_eositem", REQUIRED, true);
		wpservice.setFieldFlag("f_eositem", READONLY, false);
		wpservice.setFieldFlag("description", READONLY, false);
		wpservice.getMboValue("description").setRequired(false);
		// SERVICEMATERIAL swaps these: the EOS item becomes optional and read-only, the
		// description becomes required, and category R and unit ST are set without validation.
		if(maxLineValue.equalsIgnoreCase("SERVICEMATERIAL") ){
			wpservice.setFieldFlag("f_eositem", REQUIRED, false);
			wpservice.setFieldFlag("f_eositem", READONLY, true);
			wpservice.setFieldFlag("description", READONLY, false);
			wpservice.getMboValue("description").setRequired(true);
			wpservice.getMboValue("F_CATEGORY").setValue("R", NOVALIDATION_AND_NOACCESSCHECK);
			wpservice.getMboValue("F_UN").setValue("ST", NOVALIDATION_AND_NOACCESSCHECK);
		}
	}
	
}
