/*
 * Tool issue record that, when added, copies ASSETNUM from its owning record. If the owner's
 * ASSETNUM is null or empty, the new record's ASSETNUM keeps whatever value the base add gave it.
 */
package fpcc.app.f_fpcctoolissue;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustF_FpccToolIssue extends Mbo implements CustF_FpccToolIssueRemote {

	private static final long serialVersionUID = 1L;

	public CustF_FpccToolIssue(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote omboRemote = getOwner();
		String assetnum = omboRemote.getString("ASSETNUM");
		if (assetnum == null || assetnum.equals("")) {
		} else {
			setValue("ASSETNUM", assetnum);
		}
	}
}
