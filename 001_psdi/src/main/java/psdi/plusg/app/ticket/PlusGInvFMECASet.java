/*
 * Set of FMECA records; getMboInstance makes each record a PlusGInvFMECA so that its add logic
 * numbers failures, and the rest comes from the shared base set.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGInvFMECASet extends PlusGInvestigationCommonSet implements PlusGInvFMECASetRemote {
	
	private static final long serialVersionUID = -6384238490530982719L;

	public PlusGInvFMECASet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGInvFMECA(ms);
	}

}
