package psdi.app.lictrack.virtual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class MaxLicCronTaskSetTest
{
	static MboRemote analyzer(UserInfo user) throws Exception
	{
		MboSetRemote instances = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", user);
		instances.setWhere("crontaskname = 'UserAnalyzer' and instancename = 'UserLicAnalyzer'");
		return instances.getMbo(0);
	}

	@Test
	void changedScheduleIsWrittenToTheInstanceWhichIsReloadedThirtySecondsLater() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote instances = server.getMboSet("CRONTASKINSTANCE", user);
		MboRemote instance = instances.add();
		instance.setValue("crontaskname", "UserAnalyzer");
		instance.setValue("instancename", "UserLicAnalyzer");
		instance.setValue("schedule", "1d,*,0,0,0,*,*,*,*,*");
		instance.setValue("active", false);
		for (String[] p : new String[][] { { "USETOPUSERSAUTH", "0" }, { "TIMEPERIOD", "30" } })
		{
			MboRemote param = instance.getMboSet("PARAMETER").add();
			param.setValue("parameter", p[0]);
			param.setValue("value", p[1]);
		}
		instances.save();

		// the same schedule again: the instance is not reloaded
		MboSetRemote config = server.getMboSet("MAXLICCRONTASK", user);
		MboRemote task = config.add();
		assertEquals("30", task.getString("timeperiod"));
		task.setValue("isactive", true);
		config.save();
		assertTrue(analyzer(user).getBoolean("active"));
		assertNull(analyzer(user).getDate("reloadreqtime"));

		config = server.getMboSet("MAXLICCRONTASK", user);
		task = config.add();
		task.setValue("schedule", "1h,*,0,*,*,*,*,*,*,*");
		task.setValue("usetopusersauth", true);
		Date before = server.getDate();
		config.save();

		MboRemote saved = analyzer(user);
		assertEquals("1h,*,0,*,*,*,*,*,*,*", saved.getString("schedule"));
		long delay = saved.getDate("reloadreqtime").getTime() - before.getTime();
		assertTrue(delay >= 29000 && delay <= 31000, "reload " + delay + " ms after the save");
		MboSetRemote params = saved.getMboSet("PARAMETER");
		params.setOrderBy("parameter");
		assertEquals("30", params.getMbo(0).getString("value"));
		assertEquals("1", params.getMbo(1).getString("value"));
	}
}
