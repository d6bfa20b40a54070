package psdi.plusg.app;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** The organisation EAGLENA and its site BEDFORD that the O&G tests' records belong to, and the user's person. */
public class OilGasTestData
{
	public static final String ORG = "EAGLENA";
	public static final String SITE = "BEDFORD";

	public static UserInfo user() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		once(user, "ORGANIZATION", "orgid = '" + ORG + "'", "orgid", ORG);
		once(user, "SITE", "siteid = '" + SITE + "'", "siteid", SITE, "orgid", ORG);
		once(user, "PERSON", "personid = '" + user.getPersonId() + "'", "personid", user.getPersonId());
		return user;
	}

	/** A record of the object with the values, unless one already matches the where clause. */
	public static MboRemote once(UserInfo user, String object, String where, String... values) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, user);
		set.setWhere(where);
		if (!set.isEmpty())
			return set.getMbo(0);
		MboRemote mbo = set.add();
		for (int i = 0; i < values.length; i += 2)
			mbo.setValue(values[i], values[i + 1], 2L);
		if (((Mbo) mbo).getMboSetInfo().getMboValueInfo("ACTIVE") != null)
			mbo.setValue("active", true, 2L);
		set.save();
		return mbo;
	}
}
