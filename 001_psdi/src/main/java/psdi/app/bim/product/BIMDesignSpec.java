package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A design specification: a product base marked as a design spec.
 */
public class BIMDesignSpec extends BIMProductBase {

	public BIMDesignSpec(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	protected boolean isDesignSpec() {
		return true;
	}
}
