/*
 * Stand-in for the maintenance host's set of related records of a ticket or work order.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class RelatedRecordSet extends MboSet implements RelatedRecordSetRemote
{
	public RelatedRecordSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new RelatedRecord(ms);
	}
}
