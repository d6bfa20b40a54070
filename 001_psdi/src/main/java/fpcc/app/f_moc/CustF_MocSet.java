/*
 * Set class whose getMboInstance builds a CustF_Moc for each row; everything else is inherited
 * from CustomMboSet.
 */
package fpcc.app.f_moc;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_MocSet extends CustomMboSet implements CustF_MocSetRemote 
{

	private static final long serialVersionUID = 1L;

	public CustF_MocSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_Moc(ms);
	}
	
}
