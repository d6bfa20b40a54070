/*
 * Set of review items; getMboInstance makes each record a PlusGInvRevItem, and all other set
 * behaviour comes from PlusGBasicMboSet.
 */
package psdi.plusg.app.ticket;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGInvRevItemSet extends PlusGBasicMboSet implements
		PlusGInvRevItemSetRemote {

	public PlusGInvRevItemSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGInvRevItem(ms);
	}

}
