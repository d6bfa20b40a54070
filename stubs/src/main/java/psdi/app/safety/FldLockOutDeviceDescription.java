/*
 * Stand-in for the maintenance host's field class of the lock-out device description.
 */
package psdi.app.safety;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldLockOutDeviceDescription extends MAXTableDomain
{
	public FldLockOutDeviceDescription(MboValue mbv)
	{
		super(mbv);
	}
}
