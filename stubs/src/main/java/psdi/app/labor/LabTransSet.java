/*
 * Stand-in for the maintenance host's set of labor transactions (LABTRANS).
 */
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LabTransSet extends MboSet implements LabTransSetRemote
{
	public LabTransSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new LabTrans(ms);
	}

	/** Whether the transactions are being copied from a work order's planned labor (the host's copy is not rebuilt: no). */
	public boolean fromCopyLaborToLabTransSet()
	{
		return false;
	}
}
