package fpcc.app.wpservice;

import java.rmi.RemoteException;

import psdi.app.workorder.WPServiceSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * 
 * 服务要求的集合
 *
 */
public class CustWPServiceSet extends WPServiceSet implements CustWPServiceSetRemote
{
	private static final long serialVersionUID = 1L;

	public CustWPServiceSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Makes this set build CustWPService rows.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new CustWPService(ms);
	}
}
