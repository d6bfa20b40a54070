/*
 * Import session set that builds each row as a BIMSession and blocks adding a new session while
 * any session it holds is not complete.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class BIMSessionSet extends MboSet implements BIMSessionSetRemote {

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new BIMSession(ms);
	}

	public BIMSessionSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	//do not accept new if there is one that isn't complete yet
	public MboRemote addAtIndex(long accessModifier, int ind) throws MXException, RemoteException {
		// Any session that fails isStatusCompelete throws session_not_complete before
		// super.addAtIndex runs, so no row is added; an empty set always allows the add.
		for (int i=0; i<count(); i++) {
			BIMSessionRemote session = (BIMSessionRemote) getMbo(i);	
			if (!session.isStatusCompelete() ) {
				throw new MXApplicationException("bimimport", "session_not_complete");
			}
		}
		return super.addAtIndex(accessModifier, ind);
	}
}
