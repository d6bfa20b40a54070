package cpc.app.f_failurelist;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;

/**
 * One failure code of the failure list; it adds no logic to the custom record.
 */
public class CustF_Failurelist extends CustomMbo implements CustF_FailurelistRemote
{
	private static final long serialVersionUID = 1L;

	public CustF_Failurelist(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
