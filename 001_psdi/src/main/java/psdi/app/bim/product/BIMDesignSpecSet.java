package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of design specifications.
 */
public class BIMDesignSpecSet extends BIMProductBaseSet implements BIMDesignSpecSetRemote {

	public BIMDesignSpecSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new BIMDesignSpec(ms);
	}
}
