/*
 * A work order specification row that refuses deletion while its PlusGWORemote owner reports
 * isMboInReadonlyStatus, then defers to the inherited delete checks. The error carries the owner's
 * status, which is passed through BidiUtils when bidirectional text is enabled.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WorkOrderSpec;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGWorkOrderSpec extends WorkOrderSpec implements PlusGWorkOrderSpecRemote
{
	private static final long serialVersionUID = 4213467250181293883L;

	public PlusGWorkOrderSpec(MboSet ms) throws MXException, RemoteException{
		
		super(ms);
	}
	
	public void canDelete() throws MXException, RemoteException 
	{
	
		MboRemote owner =getOwner();
		if(owner!=null && owner instanceof PlusGWORemote)
		{			
			try
			{
				if(((PlusGWORemote)owner).isMboInReadonlyStatus())
				{
					String argObjects[] = {owner.getString("status")};
					if (BidiUtils.isBidiEnabled())
					{
						argObjects[0] = BidiUtils.buildAndPush(owner.getName(), "status", argObjects[0], owner.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusgsystem", "cannotDeleteStatus", argObjects);
				}
			}
			catch (RemoteException remoteexception)
			{
				throw new MXApplicationException("system", "remoteexception");
			}
		}
		// The inherited checks run only after the owner test passes, so the status message is
		// raised first when both checks would fail.
		super.canDelete();

	}

}
