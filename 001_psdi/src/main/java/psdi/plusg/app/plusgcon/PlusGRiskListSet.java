package psdi.plusg.app.plusgcon;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Set of PlusGRiskList rows.
 */
public class PlusGRiskListSet extends MboSet implements PlusGRiskListSetRemote
{

	public PlusGRiskListSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGRiskList(ms);
	}


	/**
	 * user can add a new risk list only for consequences that are not in a read-only status
	 */

	public void canAdd() throws MXException
	{
		MboRemote owner = getOwner();
		PlusGConsqRemote plusGConsqRem;
		// Without a consequence owner, only the base canAdd rules apply.
		if (owner != null)
		{
			if (owner instanceof PlusGConsqRemote)
			{
				try
				{
					plusGConsqRem = (PlusGConsqRemote) owner;
					//if the consequence is in a read-only status,
					//we throw error message
					if (plusGConsqRem.isMboInReadOnlyStatus())
					{
						String[] paramString =
						{
							owner.getString("status")
						};
						
						if (BidiUtils.isBidiEnabled())
						{
                                                   paramString[0] = BidiUtils.buildAndPush(owner.getName(),"status",paramString[0],owner.getUserInfo().getLangCode());
						}							
						throw new MXApplicationException("plusgcon", "cannotAddStatus", paramString);
					}
				}
				catch (RemoteException re)
				{
					// canAdd declares only MXException, so the remote failure becomes a generic
					// system error.
					throw new MXApplicationException("system", "remoteexception");
				}
			}
		}
		super.canAdd();
	}
}
