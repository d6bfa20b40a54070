/*
 * Set of asset-audit rows built on PlusGBasicMboSet. Each row is created as a PlusGAssetAudit.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGAssetAuditSet extends PlusGBasicMboSet implements
		PlusGAssetAuditSetRemote {
	public PlusGAssetAuditSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}
	
	/**
	 * Factory hook the parent set calls to build its rows.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGAssetAudit(ms);
	}
}
