/*
 * Set of products built on the shared base set; getMboInstance creates every row it loads or adds
 * as a BIMProduct.
 */
package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BIMProductSet extends BIMProductBaseSet implements BIMProductSetRemote {

	public BIMProductSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new BIMProduct(ms);
	}
	
}
