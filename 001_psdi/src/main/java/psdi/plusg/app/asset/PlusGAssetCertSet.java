/*
 * Set of asset-certification rows built on PlusGBasicMboSet. Each row is created as a
 * PlusGAssetCert.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGAssetCertSet extends PlusGBasicMboSet implements
		PlusGAssetCertSetRemote {
	public PlusGAssetCertSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}
	
	/**
	 * Factory hook the parent set calls to build its rows.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGAssetCert(ms);
	}
}
