/*
 * Builds the regulation set that sits under a PM and decides whether rows may be added to it.
 * getMboInstance makes each row a PlusGPMReg. canAdd lets adds through only when the owning PM is
 * new or in DRAFT, the same rule PlusGPMReg.canDelete applies to removals.
 */
package psdi.plusg.app.pm;

import java.rmi.RemoteException;

import psdi.app.pm.PM;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPMRegSet extends MboSet implements PlusGPMRegSetRemote
{

    public PlusGPMRegSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        // Gives each row the PM-status checks in PlusGPMReg.
        return new PlusGPMReg(ms);
    }

	public void canAdd() throws MXException
	{
		super.canAdd();
		// Make sure Regulation can only be added when PM is in DRAFT status
		try {
			MboRemote pm = getOwner();
			if (pm != null && pm instanceof PlusGPMRemote){  
				if (!pm.isNew()) {
					// The status is compared without regard to case; a PM not yet saved is never
					// blocked.
					if (!((PM)pm).getInternalStatus().equalsIgnoreCase("DRAFT")){
						Object[] params = { pm.getString("status"), "Preventive Maintenance"};
						if (BidiUtils.isBidiEnabled()) {
							params[0] = BidiUtils.buildAndPush(pm.getName(), "status", (String)params[0], pm.getUserInfo().getLangCode());
							params[1] = "Preventive Maintenance";
						}
						throw new MXApplicationException("plusgreg", "addtoregnotallowed", params);
					}
				} 
			} 
		}
		catch (RemoteException e) {
          	// canAdd may only throw MXException, so remote errors are rewrapped.
          	throw new MXApplicationException("system", "remoteexception");
		}
	}

}
