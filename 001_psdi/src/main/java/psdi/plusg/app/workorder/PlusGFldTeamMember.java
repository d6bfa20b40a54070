/*
 * Person-id field whose lookup list is the owner's RELATEDTEAMMEMBERLIST set instead of the
 * inherited list, so choices come from the owning record.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldTeamMember extends FldPersonID
{
	public PlusGFldTeamMember(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		return getMboValue().getMbo().getOwner()
				.getMboSet("RELATEDTEAMMEMBERLIST");
	}

}
