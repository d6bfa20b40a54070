/*
 * Set of revision items. getMboInstance makes each record a PlusGCertRevItem, and the base set
 * class supplies everything else.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGCertRevItemSet extends PlusGBasicMboSet implements PlusGCertRevItemSetRemote {
	public PlusGCertRevItemSet(MboServerInterface msi) throws RemoteException {
		super(msi);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		Mbo m = new PlusGCertRevItem(ms);
		return m;
	}
}
