/*
 * Set class whose getMboInstance factory builds every record as a CustF_WorkRequest, so records
 * added through this set get that class's owner stamping in add.
 */
package fpcc.app.f_work_request;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_WorkRequestSet extends CustomMboSet implements
		CustF_WorkRequestSetRemote {
	private static final long serialVersionUID = 1L;

	public CustF_WorkRequestSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_WorkRequest(ms);
	}
}
