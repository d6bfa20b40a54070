package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A product of the catalogue (BIMPRODUCT), with the behaviour of every product base.
 */
public class BIMProduct extends BIMProductBase implements BIMProductRemote {

	public BIMProduct(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
