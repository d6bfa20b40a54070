/*
 * Set of pre-process reason records. Its getMboInstance makes each member a
 * CustF_PreProcessReason, so that class's behavior applies to every record the set loads or adds.
 */
package fpcc.app.f_preprocess_reason;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_PreProcessReasonSet extends CustomMboSet implements CustF_PreProcessReasonSetRemote
{
	private static final long serialVersionUID = 1L;

	public CustF_PreProcessReasonSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		CustF_PreProcessReason CustF_PreProcessReason = new CustF_PreProcessReason(ms);
		return CustF_PreProcessReason;
	}

}
