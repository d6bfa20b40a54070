/*
 * Stand-in for the maintenance host's set of tool transactions (TOOLTRANS).
 */
package psdi.app.tool;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;

public class ToolTransSet extends MboSet implements ToolTransSetRemote
{
	public ToolTransSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws RemoteException
	{
		return new Mbo(ms);
	}
}
