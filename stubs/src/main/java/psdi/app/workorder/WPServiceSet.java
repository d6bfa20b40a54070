/*
 * Stand-in for the maintenance host's set of planned service records of a work order (WPSERVICE).
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WPServiceSet extends MboSet implements WPServiceSetRemote
{
	public WPServiceSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WPService(ms);
	}
}
