/*
 * The factory method of this record set builds every record as a CustF_Dept, so the owner copying
 * in that class and its DEPTID/ORGID read-only rules apply to each record the set holds.
 */
package cpc.app.f_dept;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_DeptSet extends CustomMboSet implements
		CustF_DeptSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_DeptSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {

		return new CustF_Dept(ms);
	}
}
