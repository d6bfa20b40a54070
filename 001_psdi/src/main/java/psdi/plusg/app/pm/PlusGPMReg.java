/*
 * Ties the regulation records linked to a PM to that PM's status. Each record caches its owner
 * when it is built. init locks regulationid once the saved owner PM is past DRAFT. add stamps the
 * PM's number, application and organization/site onto a new record. Copies leave referencenum
 * behind, and canDelete refuses removal while a saved owner PM is past DRAFT.
 */
package psdi.plusg.app.pm;

import java.rmi.RemoteException;

import psdi.app.pm.PM;
import psdi.app.pm.PMRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPMReg extends Mbo implements PlusGPMRegRemote
{

	/**
	 * Constructor
	 * @param ms
	 * @exception RemoteException, exceptions thrown by remote calls
	 */
	public PlusGPMReg(MboSet ms) throws RemoteException
	{
		super(ms);
		// Cached once here and used by init and add; canDelete calls getOwner again instead.
		owner = getOwner();
	}

	private MboRemote owner = null;

	public void init() throws MXException
	{
		if (toBeAdded()) {
			// no special handling for new relationships
		}
		// Regulation becomes read-only once the saved owner PM has left DRAFT status
		try {
			if (owner != null && owner instanceof  PMRemote) 
			{
				if (!owner.isNew()) 
				{
					// This check is case-sensitive; a PM still being created skips it, so its
					// regulations stay editable.
					if (!((PM)owner).getInternalStatus().equals("DRAFT"))
						setFieldFlag("regulationid", READONLY, true);
				} 
			}
		}
		catch (RemoteException e) {
          	// init may only throw MXException, so remote failures are rewrapped as a generic
          	// system error.
          	throw new MXApplicationException("system", "remoteexception");
		}
	}

	public void add() throws MXException, RemoteException
	{
		if (owner != null && owner instanceof PMRemote) 
		{
			setValue("referencenum", owner.getString("pmnum"), 11L);
			setValue("refapp", "PM", NOACCESSCHECK);
			// Only set the org/site when not empty
			if (owner.getString("orgid") != null && !owner.getString("orgid").equals(""))
				setValue("orgid", owner.getString("orgid"), 11L);
			// An empty or null site on the PM leaves the record's own site untouched, as with the
			// organization above.
			if (owner.getString("siteid") != null && !owner.getString("siteid").equals(""))
				setValue("siteid", owner.getString("siteid"), 11L);	
        }
	}

    protected boolean skipCopyField(MboValueInfo mboValueInfo) throws java.rmi.RemoteException, MXException
	{
        // Only referencenum is excluded, so a copied regulation does not carry over the source
        // PM's number.
        if (mboValueInfo.getName().equalsIgnoreCase("referencenum")) 
			return true;
		else
			return false;
	}

	public void canDelete() throws MXException, RemoteException
	{
		super.canDelete();
		// Make sure Regulation can only be removed when PM is in DRAFT status
		try {
			MboRemote pm = getOwner();
			if (pm != null && pm instanceof PlusGPMRemote) {
				if (!pm.isNew()) {
					if (!((PlusGPM)pm).getInternalStatus().equalsIgnoreCase("DRAFT")) {
						Object[] params = { pm.getString("status"), "Preventive Maintenance"};
						if (BidiUtils.isBidiEnabled()) {
							// With bidirectional text enabled, the status argument is wrapped for
							// the user's language.
							params[0] = BidiUtils.buildAndPush(pm.getName(), "status", (String)params[0], pm.getUserInfo().getLangCode());
							params[1] = "Preventive Maintenance";
						 }
						throw new MXApplicationException("plusgreg", "addtoregnotallowed", params);
					}
				} 
			} 
		}
		catch (RemoteException e) {
          	throw new MXApplicationException("system", "remoteexception");
		}
	}

}
