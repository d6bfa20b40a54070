/*
 * Set of process-file rows; the framework calls getMboInstance for each row it loads or adds, and
 * this always builds a BIMProductJob.
 */
package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * 工艺文件
 *
 */
public class BIMProductJobSet extends MboSet implements BIMProductJobSetRemote {

	public BIMProductJobSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new BIMProductJob(ms);
	}

}
