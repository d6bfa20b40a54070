/*
 * Stand-in for the maintenance host's set of work log entries (WORKLOG) of a record; whether the
 * logs of the record's related records are shown too (the stand-in relates no records, so the set
 * holds the record's own).
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WorkLogSet extends MboSet
{
	private boolean forRelatedRecords;

	public WorkLogSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Mbo(ms);
	}

	public void getWorkLogForRelatedRecords(boolean forRelatedRecords)
	{
		this.forRelatedRecords = forRelatedRecords;
	}
}
