/*
 * Stand-in for the maintenance host's set of planned labor records of a work order.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WPLaborSet extends MboSet implements WPLaborSetRemote
{
	public WPLaborSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WPLabor(ms);
	}
}
