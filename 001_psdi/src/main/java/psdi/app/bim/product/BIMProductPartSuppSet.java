/*
 * Set of part-supplier rows; getMboInstance is called for each row loaded or added and always
 * builds a BIMProductPartSupp.
 */
package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BIMProductPartSuppSet extends MboSet implements BIMProductPartSuppSetRemote {

	public BIMProductPartSuppSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new BIMProductPartSupp(ms);
	}

	
	
}
