/*
 * Business object for damage-mechanism rows under a work order record. Its set creates instances
 * of this class, and each new row copies the owner's LOCATION, WONUM (into WONUMREF) and ASSETNUM
 * when added.
 */
package cpc.app.f_wodamagemech;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_WODamageMech extends CustomMbo implements CustF_WODamageMechRemote {
	private static final long serialVersionUID = 1L;
	public CustF_WODamageMech(MboSet ms) throws RemoteException {
        super(ms);
    }
	
	public void add() throws MXException, RemoteException{
		super.add();
		try {
			MboRemote owner = getOwner();
			setValue("LOCATION", owner.getString("LOCATION"));
			setValue("WONUMREF", owner.getString("WONUM"));
			setValue("ASSETNUM", owner.getString("ASSETNUM"));
		} catch (RemoteException e) {
			e.printStackTrace();
			}
	}
}
