/*
 * Supplies PlusGWorkOrderReg rows through getMboInstance and blocks adding a row under an existing
 * work order whose internal status is INPRG, COMP or CLOSE. canAdd runs the inherited checks
 * first. It then inspects the owner and raises the "plusgreg"/"addtoregnotallowed" message,
 * passing the owner's displayed status and a "Work Order" label.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGWorkOrderRegSet extends MboSet implements PlusGWorkOrderRegSetRemote
{
	
	public PlusGWorkOrderRegSet(MboServerInterface ms) throws RemoteException{
		
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return (new PlusGWorkOrderReg(ms));
	}
	
	public void canAdd() throws MXException
	{
		super.canAdd();
		try
		{
			MboRemote owner=getOwner();
			// A new owner is skipped, so rows can still be added while the work order itself is
			// being created.
			if(owner!=null && owner instanceof WORemote && (!(owner.isNew())))
			{
				// The test uses the internal status, so any synonym of COMP, for example, is also
				// blocked.
				String status=((WO)owner).getInternalStatus();
				if(status.equalsIgnoreCase("INPRG") || status.equalsIgnoreCase("COMP") || status.equalsIgnoreCase("CLOSE") )
				{
					Object arr1[]={owner.getString("status"),"Work Order"};
					if(BidiUtils.isBidiEnabled())
					{
						arr1[0]=BidiUtils.buildAndPush(owner.getName(),"status",(String)arr1[0],owner.getUserInfo().getLangCode());
						arr1[1]="Work Order";
					}
					throw new MXApplicationException("plusgreg","addtoregnotallowed",arr1);
				}
			}
		}
		catch (RemoteException remoteexception)
		{
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	
	
}
