/*
 * Work type business object with no added behaviour; it only passes its owning set to the parent
 * constructor.
 */
package cpc.app.f_worktype;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class CustF_Worktype extends psdi.mbo.custapp.CustomMbo implements
		CustF_WorktypeRemote {

	private static final long serialVersionUID = 1L;

	public CustF_Worktype(MboSet ms) throws RemoteException {
		super(ms);
	}

}
