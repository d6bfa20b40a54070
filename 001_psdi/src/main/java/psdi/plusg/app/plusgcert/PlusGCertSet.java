/*
 * Set of PlusGCert records. It extends MboSet directly rather than PlusGBasicMboSet, and
 * getMboInstance creates a PlusGCert for each row.
 */
package psdi.plusg.app.plusgcert;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGCertSet extends MboSet implements PlusGCertSetRemote {

	public PlusGCertSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		Mbo m = new PlusGCert(ms);
		return m;
	}
}
