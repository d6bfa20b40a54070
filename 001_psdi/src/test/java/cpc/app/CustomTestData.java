package cpc.app;

import java.sql.Connection;
import java.sql.Statement;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;

/**
 * The host's part for the custom applications' tests (cpc, fpcc): SQL on the host's database and a
 * cron task run as the host's cron manager runs it.
 */
public class CustomTestData
{
	/** Runs each statement on the host's database. */
	public static void sql(String... statements) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
		try (Statement s = con.createStatement())
		{
			for (String sql : statements)
				s.execute(sql);
		}
	}

	/** One run of the task under a new instance of the cron task with the parameter values (name, value, ...). */
	public static void runCron(SimpleCronTask task, String cronTaskName, String... params) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote instances = server.getMboSet("CRONTASKINSTANCE", user);
		MboRemote instance = instances.add();
		instance.setValue("crontaskname", cronTaskName);
		instance.setValue("instancename", "I" + System.nanoTime() % 1000000000L);
		instance.setValue("runasuserid", user.getUserName());
		for (int i = 0; i < params.length; i += 2)
		{
			MboRemote param = instance.getMboSet("PARAMETER").add();
			param.setValue("parameter", params[i]);
			param.setValue("value", params[i + 1]);
		}
		instances.save();
		task.setCrontaskInstance((CrontaskInstanceRemote) instance);
		task.init();
		task.start();
	}
}
