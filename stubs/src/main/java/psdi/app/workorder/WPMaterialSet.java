/*
 * Stand-in for the maintenance host's set of planned material records of a work order.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WPMaterialSet extends MboSet implements WPMaterialSetRemote
{
	public WPMaterialSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WPMaterial(ms);
	}
}
