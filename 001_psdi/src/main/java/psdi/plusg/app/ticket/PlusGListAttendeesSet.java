/*
 * Set of attendee rows under an investigation, inheriting the history-ticket add check from
 * PlusGInvestigationCommonSet.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * PlusGListAttendeesSet.java. This is the Mbo Set for the list of attendees.
 */
public class PlusGListAttendeesSet extends PlusGInvestigationCommonSet implements PlusGListAttendeesSetRemote 
{
	public PlusGListAttendeesSet(MboServerInterface ms) throws RemoteException 
	{
		super(ms);
	}

	/**
	 * Each row is built as a PlusGListAttendees instead of the base set's null.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		PlusGListAttendees PlusGListAttendees = new PlusGListAttendees(ms);
		return PlusGListAttendees;
	}

}
