/*
 * Set whose factory builds a PlusGShiftLogEntryRev for each row. An entry saved while owned by
 * such a revision skips the shift log counter updates.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGShiftLogEntryRevSet extends MboSet implements PlusGShiftLogEntryRevSetRemote
{

	public PlusGShiftLogEntryRevSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGShiftLogEntryRev(ms);
	}
}
