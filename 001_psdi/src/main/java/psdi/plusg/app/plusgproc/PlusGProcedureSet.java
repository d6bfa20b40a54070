/*
 * Collection of procedure records: whenever the framework needs a row for this set, getMboInstance
 * supplies it as a PlusGProcedure bound to the set.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGProcedureSet extends MboSet implements PlusGProcedureSetRemote {

	private static final long serialVersionUID = 1679216121077956032L;

	public PlusGProcedureSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGProcedure(ms);
	}
}
