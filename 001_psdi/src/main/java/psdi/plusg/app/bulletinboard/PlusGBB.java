/*
 * Bulletin board record that adds one deletion rule to the inherited checks: once those pass,
 * deletion is refused while any record is reachable through the PLUSGACT relationship.
 */
package psdi.plusg.app.bulletinboard;

import java.rmi.RemoteException;

import psdi.app.bulletinboard.BB;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGBB extends BB{

	public PlusGBB(MboSet ms) throws RemoteException {	
		super(ms);
	}

	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
		//There should no associated act records before deleting BB
		MboSetRemote actSet = getMboSet("PLUSGACT");
		if (actSet.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByAct");
		}
	}
}
