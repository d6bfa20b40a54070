/*
 * Non-persistent set whose rows are PlusGSelectStdActGrp records, held in memory and not stored.
 */
package psdi.plusg.app.plusgstag.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class PlusGSelectStdActGrpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {

	public PlusGSelectStdActGrpSet(MboServerInterface clientSess) throws RemoteException {
		super(clientSess);
	}

	/**
	 * Factory hook of the base set: each row it creates is a PlusGSelectStdActGrp.
	 */
	protected Mbo getMboInstance(MboSet mboset)
		    throws MXException, RemoteException {
		return new PlusGSelectStdActGrp(mboset);
	}

}
