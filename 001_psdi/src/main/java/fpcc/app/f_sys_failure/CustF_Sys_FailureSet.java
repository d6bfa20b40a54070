/*
 * Set of system failure-mode records. getMboInstance makes each member a CustF_Sys_Failure, so
 * every record loaded or added gets the FMODE lock and the copying of classification and system
 * from its owner.
 */
package fpcc.app.f_sys_failure;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class CustF_Sys_FailureSet extends CustomMboSet implements CustF_Sys_FailureSetRemote
//-------------------------------------------------------------------------------------------
{
	private static final long serialVersionUID = 1L;

	/**
	 * 应用指定的构造函数
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	//-----------------------------------------------------------------------------
	{
		return new CustF_Sys_Failure(ms);
	}

	public CustF_Sys_FailureSet(MboServerInterface ms) throws MXException, RemoteException
	//-----------------------------------------------------------------------------
	{
		super(ms);
	}

}
