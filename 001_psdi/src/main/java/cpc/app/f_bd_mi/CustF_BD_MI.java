/*
 * Record that, when added, copies CLASSSTRUCTUREID and SUBUNIT from its owner record into itself.
 */
package cpc.app.f_bd_mi;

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
	
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		
		MboRemote remote = super.getOwner();
		// These copies run after super.add() has finished. A RemoteException while copying is
		// printed, and the add still completes.
		try {
			this.setValue("CLASSSTRUCTUREID", remote.getString("CLASSSTRUCTUREID"));
			this.setValue("SUBUNIT", remote.getString("SUBUNIT"));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
