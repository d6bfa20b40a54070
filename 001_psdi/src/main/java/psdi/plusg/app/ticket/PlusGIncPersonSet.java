/*
 * Set class whose records are all PlusGIncPerson. It refuses new persons while the owning incident
 * is in a read-only status, which PlusGIncident defines as CLOSED.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <p>This class associates PlusGIncPerson class with its set.</p>
 */
public class PlusGIncPersonSet extends MboSet implements PlusGIncPersonSetRemote 
{
	public PlusGIncPersonSet(MboServerInterface ms) throws RemoteException 
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGIncPerson(ms);
	}

	public void canAdd() throws MXException 
	{
		MboRemote ticketRemote = getOwner();
		// The check only applies when the owner is an incident. For any other owner, or none, the
		// base canAdd decides.
		if (ticketRemote != null && ticketRemote instanceof PlusGIncidentRemote)
		{
			try {
				if (((PlusGIncidentRemote)ticketRemote).isMboInReadOnlyStatus())
				{
					String[] params = new String[1];
					params[0] = ticketRemote.getString("status");
					if (BidiUtils.isBidiEnabled())
					{
						// The status shown in the message is wrapped for bidirectional display in
						// the owner's user language when that is enabled.
						params[0]=BidiUtils.buildAndPush(ticketRemote.getName(),"status",params[0],(ticketRemote.getUserInfo()).getLangCode());
					}
		            throw new MXApplicationException("plusgsystem", "cannotAddStatus",params);
				}
			} catch (RemoteException e)		
			{
				// canAdd may only throw MXException, so a remote failure becomes a generic system
				// error.
				throw new MXApplicationException("system", "remoteexception");
			}
		}
		super.canAdd();
		
	}

}
