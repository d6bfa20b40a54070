package fpcc.app.f_assetstatus;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

/**
 * [說明]:維修資產歷史記錄 </br>
 */
public class CustF_AssetStatusSet extends CustomMboSet implements CustF_AssetStatusSetRemote {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor 建構子。
	 *
	 * @param ms MboServerInterface
	 * @throws RemoteException the remote exception
	 */
	public CustF_AssetStatusSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.mbo.MboSet#save()
	 */
	@Override
	public void save() throws MXException, RemoteException {
		super.save();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Every record in this set is a CustF_AssetStatus, so its add() and save() rules apply.
		return new CustF_AssetStatus(ms);
	}

}
