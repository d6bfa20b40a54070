/*
 * A record created under an owner record copies the owner's CLASSSTRUCTUREID and SUBUNIT when it
 * is added, so each new child starts with the same classification and sub-unit as its parent.
 */
package fpcc.app.f_bd_mi;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_BD_MI extends CustomMbo implements CustF_BD_MIRemote {

	private static final long serialVersionUID = 1L;

	public CustF_BD_MI(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = getOwner();
		try {
			// getOwner() is used without a null check, so add() expects the record to be created
			// through an owner relationship. A RemoteException from either copy is printed, and
			// the add still completes.
			setValue("CLASSSTRUCTUREID", owner.getString("CLASSSTRUCTUREID"));
			setValue("SUBUNIT", owner.getString("SUBUNIT"));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
