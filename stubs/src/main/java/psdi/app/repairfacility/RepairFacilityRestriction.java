/*
 * Stand-in for the maintenance host's restriction of repair facilities by the user's security
 * groups: no group restriction is modelled, every repair facility may be picked.
 */
package psdi.app.repairfacility;

import psdi.security.UserInfo;

public class RepairFacilityRestriction
{
	public static String getRepairFacilityLookupWhere(UserInfo userInfo)
	{
		return "1=1";
	}
}
