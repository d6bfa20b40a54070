/*
 * Set whose factory builds a PlusGShiftLogHandOverRev for each row. That record returns no status
 * handler, no status history and an empty status list name.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGShiftLogHandOverRevSet extends MboSet implements PlusGShiftLogHandOverRevSetRemote
{

	public PlusGShiftLogHandOverRevSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGShiftLogHandOverRev(ms);
	}
}
