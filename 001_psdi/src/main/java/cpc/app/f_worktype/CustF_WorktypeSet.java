/*
 * Set class for work type records. It overrides no factory method, so the class of its members is
 * decided by the parent set.
 */
package cpc.app.f_worktype;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;

public class CustF_WorktypeSet extends psdi.mbo.custapp.CustomMboSet implements
		CustF_WorktypeSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_WorktypeSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

}
