/*
 * Set class for tool issue records: getMboInstance builds a CustF_FpccToolIssue for each row the
 * framework loads or adds.
 */
package fpcc.app.f_fpcctoolissue;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustF_FpccToolIssueSet extends MboSet implements CustF_FpccToolIssueSetRemote {

	private static final long serialVersionUID = 1L;

	public CustF_FpccToolIssueSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException {
		return new CustF_FpccToolIssue(mboset);
	}
}
