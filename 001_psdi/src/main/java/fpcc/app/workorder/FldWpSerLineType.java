package fpcc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WPService;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWpSerLineType  extends psdi.app.workorder.FldWpSerLineType{

	public FldWpSerLineType(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		// Only line types whose maxvalue is SERVICE are offered.
		setListCriteria("(" + getListCriteria() + ") and maxvalue in ('SERVICE')");
	}
	
	public void action() throws RemoteException, MXException {
		WPService wpservice = (WPService) getMboValue().getMbo();
		String maxLineValue = wpservice.getString("linetype");
		String previousLineValue = getMboValue().getPreviousValue().asString();
		// Only rows still being added react, and only when the line type really changed. Existing
		// lines keep their values.
		if (!wpservice.toBeAdded() || maxLineValue.equalsIgnoreCase(previousLineValue))
			return;
		// Clears the item data and resets cost and the flags, so nothing from the previous line
		// type carries over.
		wpservice.setValueNull("f_eositem", 2L);
		wpservice.setValueNull("description", 2L);
		wpservice.setValueNull("vendor", 2L);
		wpservice.setValueNull("F_CATEGORY", 2L);
		wpservice.setValueNull("F_UN", 2L);
		wpservice.setValue("unitcost", 0D, 2L);
		wpservice.setValue("unitcosthaschanged", false, 2L);
		wpservice.setValue("directreq", true, 2L);
		wpservice.setFieldFlag("directreq", 7L, true);
		// setting flags for eositem and description
		wpservice.setFieldFlag("f_eositem", 128L, true);
		wpservice.setFieldFlag("f_eositem", 7L, false);
		wpservice.setFieldFlag("description", 7L, false);
		wpservice.getMboValue("description").setRequired(false);
		// A service-material line gets the opposite f_eositem flags, a required description, and
		// fixed category and unit defaults.
		if(maxLineValue.equalsIgnoreCase("SERVICEMATERIAL") ){
			wpservice.setFieldFlag("f_eositem", 128L, false);
			wpservice.setFieldFlag("f_eositem", 7L, true);
			wpservice.setFieldFlag("description", 7L, false);
			wpservice.getMboValue("description").setRequired(true);
			wpservice.getMboValue("F_CATEGORY").setValue("R", 3L);
			wpservice.getMboValue("F_UN").setValue("ST", 3L);
		}
	}
	
}
