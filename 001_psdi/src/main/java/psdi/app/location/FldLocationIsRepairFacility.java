/*
 * Guards a location's repair-facility flag. validate refuses to turn the flag off while
 * getMbosThatReferToThisRepairFacility returns a set. initValue leaves the flag editable only for
 * locations with no children and no system parent.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXAccessException;
import psdi.util.MXException;

public class FldLocationIsRepairFacility extends MboValueAdapter
{
	public FldLocationIsRepairFacility(MboValue mbv)
	{
		super(mbv);
	}

	public void validate() throws MXException, RemoteException
	{
		// A new record that is not flagged skips the reference lookup and runs only base
		// validation.
		if (getMboValue().getMbo().toBeAdded() && !getMboValue().getMbo().getBoolean("isrepairfacility")) 
		{
			super.validate();
			return;
		} 

		MboSetRemote set = ((Location)getMboValue().getMbo()).getMbosThatReferToThisRepairFacility();
			// Only turning the flag off is checked; a null set allows it.
			if (! getMboValue().getBoolean() && set != null)
			throw new MXAccessException("locations", "cannotchgrepairfacility");
		super.validate();
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		MboRemote locationMbo = getMboValue().getMbo();
		boolean requiredReadonly = true;
		// The flag stays read-only if either relation has a row.
		if (locationMbo.getMboSet("CHILDREN").isEmpty() && locationMbo.getMboSet("INSYSTEM_PARENT").isEmpty())
		{
			requiredReadonly =  false;
		}

		locationMbo.setFieldFlag("isrepairfacility", READONLY, requiredReadonly);
	}
}
