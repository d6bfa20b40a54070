package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * 产品零件
 *
 */
public class BIMProductPartSet extends MboSet implements BIMProductPartSetRemote 
{

	public BIMProductPartSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Every row of this set is a BIMProductPart, so its copy and delete rules apply.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new BIMProductPart(ms);
	}

}
