/*
 * Set of component and tool records. getMboInstance makes each member a CustF_WOMI, so every
 * record gets the owner copy on add, the single main-mechanism check on save, and copyMatusetrans.
 */
package fpcc.app.f_womi;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_WOMISet extends CustomMboSet implements CustF_WOMISetRemote
//---------------------------------------------------------------------------
{
	private static final long serialVersionUID = 1L;

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	//---------------------------------------------------------------------------
	{
		CustF_WOMI CustF_WOMI = new CustF_WOMI(ms);
		return CustF_WOMI;
	}

	public CustF_WOMISet(MboServerInterface ms) throws RemoteException
	//---------------------------------------------------------------------------
	{
		super(ms);
	}
}
