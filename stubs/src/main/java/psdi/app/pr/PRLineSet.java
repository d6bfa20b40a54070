/*
 * Stand-in for the maintenance host's set of purchase requisition line records.
 */
package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PRLineSet extends MboSet implements PRLineSetRemote
{
	public PRLineSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PRLine(ms);
	}
}
