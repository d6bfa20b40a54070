/*
 * Set whose factory method returns PlusGBB records, so records it creates carry the added PLUSGACT
 * deletion check.
 */
package psdi.plusg.app.bulletinboard;

import java.rmi.RemoteException;

import psdi.app.bulletinboard.BBSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGBBSet extends BBSet{

	public PlusGBBSet(MboServerInterface ms) throws RemoteException {		
		super(ms);
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	public Mbo getMboInstance(MboSet mboset) throws RemoteException,
			MXException {		
		return new PlusGBB(mboset);
	}
}
