package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of the 'use with' records of a classification import.
 */
public class BIMOmniClssUseWithSet extends MboSet implements BIMOmniClssUseWithSetRemote {

	public BIMOmniClssUseWithSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new BIMOmniClssUseWith(ms);
	}
}
