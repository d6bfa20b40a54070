/*
 * A non-persistent set whose only override, getMboInstance, makes every row a PlusGWOStatus;
 * everything else comes from NonPersistentMboSet.
 */
package psdi.plusg.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PlusGWOStatusSet extends NonPersistentMboSet implements PlusGWOStatusSetRemote
{
	public PlusGWOStatusSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return(new PlusGWOStatus(ms));
	}

}
