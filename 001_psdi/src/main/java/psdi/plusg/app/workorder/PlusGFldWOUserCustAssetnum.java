/*
 * After the inherited asset handling, activity records copy field regulations from the asset or
 * the location. Each copy runs only when that field is modified on the record, so both can run;
 * other records get only the inherited behavior.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOUserCustAssetnum;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldWOUserCustAssetnum extends FldWOUserCustAssetnum {

	public PlusGFldWOUserCustAssetnum(MboValue mbv) throws MXException {
		super(mbv);
    }
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		if (getMboValue().getMbo() instanceof PlusGWOActivity) {
			if(getMboValue("assetnum").isModified())
				((PlusGWOActivity) getMboValue().getMbo()).copyFieldRegulations("ASSET");
			
			if(getMboValue("location").isModified())
				((PlusGWOActivity) getMboValue().getMbo()).copyFieldRegulations("LOCATION");
		}
		
		
	}
	
}
