package fpcc.app.f_moc;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;

/**
 * One management-of-change record; it adds no logic to the custom record.
 */
public class CustF_Moc extends CustomMbo implements CustF_MocRemote
{
	private static final long serialVersionUID = 1L;

	public CustF_Moc(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
