/*
 * The approver-list set. It creates each row as a PlusGMOCApprList and takes all other set
 * behavior from PlusGMOCCommonSet.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGMOCApprListSet extends PlusGMOCCommonSet implements PlusGMOCApprListSetRemote {

	public PlusGMOCApprListSet(MboServerInterface ms) throws RemoteException {
		super(ms);

	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		Mbo mbo = new PlusGMOCApprList(ms);
		return mbo;
	}

}
