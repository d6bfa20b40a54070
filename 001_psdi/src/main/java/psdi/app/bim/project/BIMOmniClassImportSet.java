package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of classification import records.
 */
public class BIMOmniClassImportSet extends MboSet implements BIMOmniClassImportSetRemote {

	public BIMOmniClassImportSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new BIMOmniClassImport(ms);
	}
}
