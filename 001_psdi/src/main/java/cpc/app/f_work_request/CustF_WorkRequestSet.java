/*
 * Set class for work request records. The framework builds each member through getMboInstance, so
 * every record loaded or added here is a CustF_WorkRequest and receives its owner defaults on add.
 */
package cpc.app.f_work_request;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustF_WorkRequestSet extends psdi.mbo.custapp.CustomMboSet implements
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
