/*
 * Set of PlusGCertRev records. Adding a row is refused with mustSave while the owner's
 * PLUSGCERTAPPR set has changes still to be saved. When that check passes, the base canAdd runs.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGCertRevSet extends PlusGBasicMboSet implements PlusGCertRevSetRemote {
	public PlusGCertRevSet(MboServerInterface msi) throws RemoteException {
		super(msi);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		Mbo m = new PlusGCertRev(ms);
		return m;
	}

	public void canAdd() throws MXException {
		MboRemote m = getOwner();
		try {
			// Skipped when there is no owner. Otherwise the owner's PLUSGCERTAPPR set must have
			// nothing pending.
			if ((m != null) && (m.getMboSet("PLUSGCERTAPPR")).toBeSaved())
				throw new MXApplicationException("plusgsystem", "mustSave");
		} catch (RemoteException e) {
			// The remote failure is reported as an MXApplicationException without the original
			// exception attached.
			throw new MXApplicationException("system", "remoteexception");
		}

		// Runs only after the pending-changes check has passed.
		super.canAdd();
	}
}
