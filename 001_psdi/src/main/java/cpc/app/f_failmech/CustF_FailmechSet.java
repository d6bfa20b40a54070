/*
 * The factory method of this record set builds every record as a CustF_Failmech, so the read-only
 * rules that class sets in init apply to each record the set holds.
 */
package cpc.app.f_failmech;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_FailmechSet extends CustomMboSet implements CustF_FailmechSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_FailmechSet(MboServerInterface ms) throws RemoteException {
		super(ms);	

	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_Failmech(ms);
	}

}
