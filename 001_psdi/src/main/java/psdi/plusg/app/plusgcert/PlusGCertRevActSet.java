/*
 * Set of revision actions. getMboInstance creates PlusGCertRevAct records for it. canAdd first
 * runs the base check, then refuses new rows when the set is read-only and owned by a
 * certification. The error carries that certification's certnum and status as message parameters.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGCertRevActSet extends PlusGBasicMboSet implements PlusGCertRevActSetRemote {
	public PlusGCertRevActSet(MboServerInterface msi) throws RemoteException {
		super(msi);
	}

	public void canAdd() throws MXException {
		// The base check runs first, so its own errors are raised before the certification check.
		super.canAdd();
		MboRemote owner = null;
		try {
			owner = getOwner();
			// Both conditions must hold: the owner is a certification and this set has the
			// READONLY flag. With no owner, adding is not blocked here.
			if ((null != owner && owner instanceof PlusGCertRemote) && isFlagSet(READONLY)) {
				Object[] params = new Object[] { owner.getString("certnum"), owner.getString("status") };
				// Under bidirectional text, certnum and status are formatted for the owner's
				// object and the user's language.
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(owner.getName(), "certnum", (String) params[0], owner
							.getUserInfo().getLangCode());

					params[1] = BidiUtils.buildAndPush(owner.getName(), "status", (String) params[1], owner
							.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgcert", "CertRevActEdit", params);
			}

		} catch (RemoteException e) {
			// Remote failures while reading the owner are rethrown as MXSystemException with the
			// original cause.
			throw new MXSystemException("system", "remote", e);
		}
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Each record loaded or added in this set is a PlusGCertRevAct.
		Mbo m = new PlusGCertRevAct(ms);
		return m;
	}

}
