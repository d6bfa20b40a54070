package fpcc.app.f_preprocess_reason;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;

/**
 * One reason for pre-processing; it adds no logic to the custom record.
 */
public class CustF_PreProcessReason extends CustomMbo implements CustF_PreProcessReasonRemote
{
	private static final long serialVersionUID = 1L;

	public CustF_PreProcessReason(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
