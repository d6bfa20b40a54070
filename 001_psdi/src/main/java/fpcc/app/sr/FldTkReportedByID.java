/*
 * Extends the standard ticket reported-by field. After the inherited action, it reads the first
 * row of the field's lookup set, and when that person's title is P05 it copies their person ID
 * into F_SRLEAD.
 */
package fpcc.app.sr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTkReportedByID extends psdi.app.ticket.FldTkReportedByID
{

	public FldTkReportedByID(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);

	}
	
	public void action() throws MXException, RemoteException	
	{
		super.action();
		
		MboRemote tkMbo = getMboValue().getMbo();
		MboSetRemote mset = getMboSet();
		
		// Nothing is done when the field is cleared or the lookup finds no person, and F_SRLEAD is
		// not cleared in those cases.
		if(getMboValue().isNull() || mset.isEmpty())
		{
			return;
		}
		
		MboRemote pMbo = mset.getMbo(0);
		
		// Reporters with title P05 become the service request lead
		if("P05".equals(pMbo.getString("TITLE")))
		{
			tkMbo.setValue("F_SRLEAD", pMbo.getString("personid"), NOACCESSCHECK);
		}
		
	}


}
