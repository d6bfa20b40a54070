package psdi.app.asset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class DepreciationFinTransCronTaksTest
{
	static MboRemote add(MboSetRemote set, String... attrValues) throws Exception
	{
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2)
			mbo.setValue(attrValues[i], attrValues[i + 1], 11L);
		return mbo;
	}

	static MboSetRemote transactions(UserInfo user) throws Exception
	{
		MboSetRemote trans = MXServer.getMXServer().getMboSet("DEPTRANS", user);
		trans.setWhere("depschednum = 'DS1'");
		trans.setOrderBy("periodnum");
		return trans;
	}

	@Test
	void eachDuePeriodOfAScheduleFlaggedForGLPostingGetsOneTransaction() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote assets = server.getMboSet("ASSET", user);
		add(assets, "assetnum", "PUMP-7", "siteid", "DEPSITE", "orgid", "DEPORG");
		assets.save();
		MboSetRemote periods = server.getMboSet("FINANCIALPERIODS", user);
		add(periods, "financialperiod", "FY2000", "periodstart", "2000-01-01", "periodend", "2099-12-31", "orgid", "DEPORG");
		periods.save();
		MboSetRemote deps = server.getMboSet("DEPRECIATION", user);
		MboRemote dep = add(deps, "depreciationnum", "D1", "assetnum", "PUMP-7", "siteid", "DEPSITE", "orgid", "DEPORG",
				"startingcost", "1000");
		MboRemote sched = add(dep.getMboSet("DEPSCHEDULE"), "depschednum", "DS1", "method", "SL", "periods", "20", "ratio", "100",
				"creategltrans", "1", "gldebitacct", "6200-100", "glcreditacct", "1600-100");
		MboSetRemote schedPeriods = sched.getMboSet("DEPSCHEDPERIODS");
		add(schedPeriods, "periodnum", "1", "depdate", "2024-01-31", "depamt", "50", "currentvalue", "950");
		add(schedPeriods, "periodnum", "2", "depdate", "2024-02-29", "depamt", "50", "currentvalue", "900");
		add(schedPeriods, "periodnum", "3", "depdate", "2099-01-31", "depamt", "50", "currentvalue", "850");
		deps.save();

		DepreciationFinTransCronTaks task = new DepreciationFinTransCronTaks();
		task.init();
		task.start();
		task.start();

		MboSetRemote trans = transactions(user);
		assertEquals(2, trans.count());
		MboRemote second = trans.getMbo(1);
		assertEquals("PUMP-7", second.getString("assetnum"));
		assertEquals(50, second.getDouble("depamt"), 0.001);
		assertEquals(900, second.getDouble("currentvalue"), 0.001);
		assertEquals("FY2000", second.getString("financialperiod"));
		assertEquals("6200-100", second.getString("gldebitacct"));
		assertEquals("1600-100", second.getString("glcreditacct"));
		MboSetRemote flagged = server.getMboSet("DEPSCHEDPERIODS", user);
		flagged.setWhere("depschednum = 'DS1'");
		flagged.setOrderBy("periodnum");
		assertTrue(flagged.getMbo(1).getBoolean("gltranscreated"));
		assertFalse(flagged.getMbo(2).getBoolean("gltranscreated"));
	}
}
