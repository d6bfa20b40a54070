/*
 * Once the inherited item number handling finishes, a non-null item number makes the work plan
 * material copy that item's certificates; clearing the number copies nothing.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWpMatItemNum;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldWPMaterialItemNum extends FldWpMatItemNum {

	public PlusGFldWPMaterialItemNum(MboValue mbv) throws MXException,
			RemoteException {
		super(mbv);
	}

	public void action()throws MXException, RemoteException
	{
		super.action();
		PlusGWPMaterial wpm = (PlusGWPMaterial) getMboValue().getMbo();
		if(!getMboValue().isNull())
			wpm.copyItemCertificates();
	}

}
