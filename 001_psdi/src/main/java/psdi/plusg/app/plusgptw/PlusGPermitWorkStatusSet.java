/*
 * Set of permit work status rows; every row it creates is a PlusGPermitWorkStatus, and the cast in
 * that class's add() relies on this set type.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPermitWorkStatusSet extends MboSet implements PlusGPermitWorkStatusSetRemote {

	public PlusGPermitWorkStatusSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGPermitWorkStatus(ms);
	}

}
