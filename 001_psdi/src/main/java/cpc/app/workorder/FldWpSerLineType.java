package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WPService;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWpSerLineType extends psdi.app.workorder.FldWpSerLineType {

	public FldWpSerLineType(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		  // The base line-type list is narrowed to values whose internal value is SERVICE.
		  setListCriteria("(" + getListCriteria() + ") and maxvalue in ('SERVICE')");
	}
	
	public void action() throws RemoteException, MXException {
		WPService wpservice = (WPService)getMboValue().getMbo();
	  String maxLineValue = wpservice.getString("linetype");
      String previousLineValue = getMboValue().getPreviousValue().asString();
      // Dependent fields are reset only on new lines, and only when the line type has really
      // changed. This keeps saved lines and repeated same-value entries from being wiped.
      if(!wpservice.toBeAdded() || maxLineValue.equalsIgnoreCase(previousLineValue))
          return;
      wpservice.setValueNull("f_eositem", 2L);
      wpservice.setValueNull("description", 2L);
      wpservice.setValueNull("vendor", 2L);
      wpservice.setValueNull("F_CATEGORY", 2L);
      wpservice.setValueNull("F_UN", 2L);
      wpservice.setValue("unitcost", 0.0D, 2L);
      wpservice.setValue("unitcosthaschanged", false, 2L);
      // Service lines are always direct requests.
      wpservice.setValue("directreq", true, 2L);
      wpservice.setFieldFlag("directreq", 7L, true);
      wpservice.setFieldFlag("description", 7L, false);
      wpservice.getMboValue("description").setRequired(false);
       // A service material line needs a description. Its category and unit of measure get fixed
       // defaults that can still be edited.
       if(maxLineValue.equalsIgnoreCase("SERVICEMATERIAL"))
      {
          wpservice.setFieldFlag("f_eositem", 128L, false);
          wpservice.setFieldFlag("f_eositem", 7L, true);
          wpservice.setFieldFlag("description", 7L, false);
          wpservice.getMboValue("description").setRequired(true);
          wpservice.getMboValue("F_CATEGORY").setValue("R", 3L);
          wpservice.getMboValue("F_UN").setValue("ST", 3L);
      }
	
		
	}

}
