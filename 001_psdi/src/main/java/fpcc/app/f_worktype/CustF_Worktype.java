/*
 * Business object with only a constructor, so all its behaviour comes unchanged from CustomMbo.
 */
package fpcc.app.f_worktype;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;

public class CustF_Worktype extends CustomMbo implements CustF_WorktypeRemote {
	
	private static final long serialVersionUID = 1L;

	public CustF_Worktype(MboSet ms) throws RemoteException {
		super(ms);
	}
}
