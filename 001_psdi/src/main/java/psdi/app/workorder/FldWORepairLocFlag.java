/*
 * Keeps ASSIGNREPLOC in step with the repair-location flag. Turning the flag on adds one primary
 * row if none exist. Turning it off deletes every row and, for records already saved, clears the
 * facility and its site.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldWORepairLocFlag extends MboValueAdapter
{
	public FldWORepairLocFlag(MboValue mbv)
	{
		super(mbv);
	}
	
	
	
	@Override
	public void action() throws MXException, RemoteException 
	{
		
		super.action();
		
		MboRemote WO = getMboValue().getMbo();
		
		MboSetRemote assignRepLocSet = WO.getMboSet("ASSIGNREPLOC");
		
		if (getMboValue().getBoolean())
		{
			if (assignRepLocSet.isEmpty())
			{
				MboRemote assignRepLoc = assignRepLocSet.add();
				assignRepLoc.setValue("primaryflag", true, 11L);
			}
		}
		else
		{
			if (!assignRepLocSet.isEmpty())
			{
				assignRepLocSet.deleteAll(NOACCESSCHECK);
			}
			// New work orders keep their facility values when the flag is turned off.
			if (!WO.toBeAdded())
			{
				WO.setValueNull("repfacsiteid", 11L);
				WO.setValueNull("repairfacility", NOVALIDATION_AND_NOACCESSCHECK);
			}
		}
	}
}
