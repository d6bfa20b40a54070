/*
 * Builds hazard risk records as PlusGHazardRisk objects and stops new ones from being added while
 * the owner is a risk assessment that reports a read-only status. Only an owner of type
 * PlusGRiskAssessRemote is checked; any other owner, or no owner, goes straight to the inherited
 * canAdd.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Set of hazard risk records.
 */
public class PlusGHazardRiskSet extends MboSet implements PlusGHazardRiskSetRemote
{
	public PlusGHazardRiskSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGHazardRisk(ms);
	}
	
	/**
	 * No record can be added while the owning Risk Assessment is in a read-only status.
	 */
	public void canAdd() throws MXException {
	
		MboRemote mbo = getOwner();
		if (mbo != null && mbo instanceof PlusGRiskAssessRemote) 
		{
			try 
			{
				if (((PlusGRiskAssessRemote)mbo).isMboInReadOnlyStatus()) 
				{
					// The owner's status becomes the message argument; when bidirectional text is
					// enabled it is wrapped for the user's language before the error is raised.
					String[] data = { mbo.getString("status") };
					if(BidiUtils.isBidiEnabled())
						data[0] = BidiUtils.buildAndPush(mbo.getName(),"status",data[0], mbo.getUserInfo().getLangCode());
					throw new MXApplicationException("plusgsystem", "cannotAddStatus", data);
				}
			}
			catch(RemoteException re) 
			{
				// canAdd declares only MXException, so a remote failure is reported as a generic
				// system error.
				throw new MXApplicationException("system", "remoteexception");
			}
		}
		
		super.canAdd();
	}
}
