/*
 * Set class with only a constructor; it overrides no factory or other method, so it adds no
 * behaviour to CustomMboSet.
 */
package fpcc.app.f_worktype;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.custapp.CustomMboSet;

public class CustF_WorktypeSet extends CustomMboSet implements
		CustF_WorktypeSetRemote {

	private static final long serialVersionUID = 1L;
	
	public CustF_WorktypeSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
}
