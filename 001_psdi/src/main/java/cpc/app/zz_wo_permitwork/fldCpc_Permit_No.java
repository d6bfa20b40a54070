/*
 * Domain-validated permit number field; after the standard action it copies the permit-work number
 * reached through PLUSGPERMITWORK into PERMITWORKNUM, keeping both in step.
 */
package cpc.app.zz_wo_permitwork;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class fldCpc_Permit_No extends MAXTableDomain {

	public fldCpc_Permit_No(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		String permitWorknum = ((getMboValue().getMbo())).getString("PLUSGPERMITWORK.PERMITWORKNUM");
		((getMboValue().getMbo())).setValue("PERMITWORKNUM", permitWorknum);
	}
}
