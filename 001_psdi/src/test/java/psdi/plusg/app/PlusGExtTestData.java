package psdi.plusg.app;

import psdi.security.UserInfo;

/** Synonym values that the O&G tickets and work orders translate on every save. */
public class PlusGExtTestData
{
	public static UserInfo user() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		for (String relateType : new String[] { "RELATEDTOTICKET", "ORIGINATOR", "ISLOCAL", "ISREGIONAL", "PLUSGRLTTK" })
			OilGasTestData.once(user, "SYNONYMDOMAIN", "valueid = 'RELATETYPE|" + relateType + "'", "domainid", "RELATETYPE",
					"maxvalue", relateType, "value", relateType, "valueid", "RELATETYPE|" + relateType);
		return user;
	}
}
