package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldAttendee extends FldPersonID 
{
	/**
	 * Public constructor from Domain
	 * 
	 * @param mbv
	 * @throws MXException
	 */
	public PlusGFldAttendee(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	/**
	 * Overridden to list the related attendees of the owner
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		// The list comes from the owner's RELATEDATTENDEELIST, so this field needs a record that
		// has an owner.
		return getMboValue().getMbo().getOwner().getMboSet("RELATEDATTENDEELIST");
	}
}
