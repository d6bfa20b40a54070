/*
 * Set of location profile records whose only added behavior is building each record as
 * PlusGLocProf in getMboInstance.
 */
package psdi.plusg.app.plusglprof;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGLocProfSet extends MboSet implements PlusGLocProfSetRemote {

	public PlusGLocProfSet(MboServerInterface ms) throws RemoteException {
		super(ms);
		
	}

	@Override
	protected Mbo getMboInstance(MboSet set) throws MXException, RemoteException {
		return new PlusGLocProf(set);
	}

}
