/*
 * The factory method of this record set builds every record as a CustF_Failurelist.
 * FldFailureListFailureCode depends on that, because its action casts the field's record to that
 * type.
 */
package cpc.app.f_failurelist;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_FailurelistSet extends CustomMboSet implements CustF_FailurelistSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_FailurelistSet(MboServerInterface ms) throws RemoteException {
		super(ms);

	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		
		return new CustF_Failurelist(ms);
	}

}
