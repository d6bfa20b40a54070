/*
 * A work order specification set whose rows are created as PlusGWorkOrderSpec objects. canAdd
 * rejects new rows when the PlusGWORemote owner is in a read-only status and isWOInEditHist is
 * false. Only after that does it run the inherited add checks. Remote failures are rethrown as the
 * generic "system"/"remoteexception" error.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WorkOrderSpecSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusg.app.plusgpol.PlusGPolicySpecSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGWorkOrderSpecSet extends WorkOrderSpecSet implements PlusGPolicySpecSetRemote
{

	private static final long serialVersionUID = -4155974079710603604L;

	public PlusGWorkOrderSpecSet(MboServerInterface ms) throws	RemoteException,MXException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException,	RemoteException {
		return(new PlusGWorkOrderSpec(ms));
	}
	
	public void canAdd() throws MXException
	{
		MboRemote owner =getOwner();
		if(owner!=null && owner instanceof PlusGWORemote)
		{
			try
			{
				// Both conditions must hold to block the add, so a read-only owner for which
				// isWOInEditHist returns true still lets the add continue to the inherited checks.
				if(((PlusGWORemote)owner).isMboInReadonlyStatus() && (!((PlusGWORemote)owner).isWOInEditHist()))
				{
					String argObjects[] = {owner.getString("status")};
					if (BidiUtils.isBidiEnabled())
					{
						argObjects[0] = BidiUtils.buildAndPush(owner.getName(), "status", argObjects[0], owner.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusgsystem", "cannotAddStatus", argObjects);
				}
			}
			catch (RemoteException remoteexception)
			{
				throw new MXApplicationException("system", "remoteexception");
			}
		}
		super.canAdd();
	}
}
