/*
 * Limits a service planning line's line type list to SERVICE values and resets the service fields
 * when the type changes on a new line. It clears f_eositem, description, vendor, F_CATEGORY and
 * F_UN, sets the unit cost to 0, and forces directreq to true as a read-only field.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WPService;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWpSerLineType extends psdi.app.workorder.FldWpSerLineType {

	public FldWpSerLineType(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		  // The inherited criteria are wrapped in parentheses so the added condition applies to
		  // all of them.
		  setListCriteria("(" + getListCriteria() + ") and maxvalue in ('SERVICE')");
	}
	
	public void action() throws RemoteException, MXException {
		WPService wpservice = (WPService)getMboValue().getMbo();
	  String maxLineValue = wpservice.getString("linetype");
      String previousLineValue = getMboValue().getPreviousValue().asString();
      // Existing lines, and a type equal to the previous one when compared without case, keep
      // their values.
      if(!wpservice.toBeAdded() || maxLineValue.equalsIgnoreCase(previousLineValue))
          return;
      wpservice.setValueNull("f_eositem", NOACCESSCHECK);
      wpservice.setValueNull("description", NOACCESSCHECK);
      wpservice.setValueNull("vendor", NOACCESSCHECK);
      wpservice.setValueNull("F_CATEGORY", NOACCESSCHECK);
      wpservice.setValueNull("F_UN", NOACCESSCHECK);
      wpservice.setValue("unitcost", 0.0D, NOACCESSCHECK);
      wpservice.setValue("unitcosthaschanged", false, NOACCESSCHECK);
      wpservice.setValue("directreq", true, NOACCESSCHECK);
      wpservice.setFieldFlag("directreq", READONLY, true);
      wpservice.setFieldFlag("description", READONLY, false);
      wpservice.getMboValue("description").setRequired(false);
       // A SERVICEMATERIAL line has no usable f_eositem but needs a description, and it gets
       // category R and unit ST without validation.
       if(maxLineValue.equalsIgnoreCase("SERVICEMATERIAL"))
      {
          wpservice.setFieldFlag("f_eositem", REQUIRED, false);
          wpservice.setFieldFlag("f_eositem", READONLY, true);
          wpservice.setFieldFlag("description", READONLY, false);
          wpservice.getMboValue("description").setRequired(true);
          wpservice.getMboValue("F_CATEGORY").setValue("R", NOVALIDATION_AND_NOACCESSCHECK);
          wpservice.getMboValue("F_UN").setValue("ST", NOVALIDATION_AND_NOACCESSCHECK);
      }
	
		
	}

}
