package com.ibm.tivoli.maximo.oslc.provider.bus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The bus's cron resource lists the cron task instances with their class and last run. */
class CronResourceHandlerTest
{
	@Test
	void theCronResourceListsTheInstancesWithTheirClassAndLastRun() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote resources = server.getMboSet("BUSRESOURCE", server.getSystemUserInfo());
		MboRemote cron = resources.add();
		cron.setValue("resourcename", "CRON");
		cron.setValue("handlerclass", CronResourceHandler.class.getName());
		resources.save();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement())
		{
			s.execute("insert into crontaskdef (crontaskdefid, crontaskname, classname) values "
					+ "(next value for maxseq, 'BUSCLEAN', 'psdi.app.system.CleanupCronTask'), "
					+ "(next value for maxseq, 'BUSESC', 'psdi.app.escalation.EscalationCronTask')");
			s.execute("insert into crontaskinstance (crontaskinstanceid, crontaskname, instancename, active) values "
					+ "(next value for maxseq, 'BUSCLEAN', 'NIGHTLY', 1), (next value for maxseq, 'BUSESC', 'ESC1', 0)");
			// every instance has its definition (those of other tests' cron tasks too)
			s.execute("insert into crontaskdef (crontaskdefid, crontaskname, classname) select next value for maxseq, crontaskname, "
					+ "'psdi.server.SimpleCronTask' from (select distinct crontaskname from crontaskinstance "
					+ "where crontaskname not in (select crontaskname from crontaskdef))");
			s.execute("insert into taskscheduler (taskschedulerid, taskname, lastrun, lastend) values "
					+ "(next value for maxseq, 'BUSCLEAN.NIGHTLY', timestamp '2024-05-01 02:00:00', timestamp '2024-05-01 02:05:00')");
		}

		JSONObject all = get(server, new String[0]);
		JSONObject clean = member(all, "BUSCLEAN");
		assertEquals("NIGHTLY", clean.get("instanceName"));
		assertEquals(true, clean.get("active"));
		assertTrue(((String) ((JSONObject) clean.get("cronClass")).get("href")).endsWith("classinfo/psdi.app.system.CleanupCronTask"));
		assertTrue(((String) clean.get("lastRun")).startsWith("2024-05-01T02:00:00"));
		JSONObject esc = member(all, "BUSESC");
		assertEquals(false, esc.get("active"));
		assertNull(esc.get("lastRun"), "no run yet");

		JSONObject onlyEsc = get(server, new String[] { "oslc.where", "spi:taskName=\"BUSESC\"" });
		assertNull(member(onlyEsc, "BUSCLEAN"));
		assertTrue(member(onlyEsc, "BUSESC") != null);
	}

	private static JSONObject get(MXServer server, String[] params) throws Exception
	{
		Map<String, String[]> query = new HashMap<String, String[]>();
		query.put("lean", new String[] { "1" });
		for (int i = 0; i < params.length; i += 2)
			query.put(params[i], new String[] { params[i + 1] });
		OslcRequest request = new OslcRequest(new HashMap<String, List<String>>(), query, "GET",
				Arrays.asList("members", "thisserver", "cron"), null, server.getSystemUserInfo(), null);
		return OslcUtils.bytesToJSONObject(new RMIBus().getResource("/members/thisserver/cron", request).getResourceData());
	}

	private static JSONObject member(JSONObject collection, String taskName)
	{
		for (Object o : (JSONArray) collection.get("member"))
			if (taskName.equals(((JSONObject) o).get("taskName")))
				return (JSONObject) o;
		return null;
	}
}
