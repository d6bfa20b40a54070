/*
 * Set of review items whose factory method makes every record a PlusGWORevItem; all other
 * behaviour comes from PlusGBasicMboSet.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGWORevItemSet extends PlusGBasicMboSet implements PlusGWORevItemSetRemote {

	public PlusGWORevItemSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Called for each loaded or added row to choose the record class.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,RemoteException {
		return new PlusGWORevItem(ms);
	}

}
