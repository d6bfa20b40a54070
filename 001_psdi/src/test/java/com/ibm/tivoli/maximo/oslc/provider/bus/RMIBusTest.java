package com.ibm.tivoli.maximo.oslc.provider.bus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class RMIBusTest
{
	@Test
	void threadResourceOfThisServerGivesItsThreadCountsAndNoDeadlock() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote resources = server.getMboSet("BUSRESOURCE", server.getSystemUserInfo());
		MboRemote thread = resources.add();
		thread.setValue("resourcename", "THREAD");
		thread.setValue("handlerclass", ThreadResourceHandler.class.getName());
		resources.save();
		HashMap<String, String[]> query = new HashMap<String, String[]>();
		query.put("lean", new String[] { "1" });
		OslcRequest request = new OslcRequest(new HashMap<String, List<String>>(), query, "GET",
				Arrays.asList("members", "thisserver", "thread"), null, server.getSystemUserInfo(), null);

		JSONObject jo = OslcUtils.bytesToJSONObject(new RMIBus().getResource("/members/thisserver/thread", request).getResourceData());

		assertTrue(((Number) jo.get("threadCount")).intValue() > 0);
		assertTrue(((Number) jo.get("peakThreadCount")).intValue() >= ((Number) jo.get("threadCount")).intValue());
		assertEquals(false, jo.get("hasDeadLockedThreads"));
		assertTrue(((String) jo.get("href")).endsWith("/members/thisserver/thread"));
	}

	private static JSONObject get(String path) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		HashMap<String, String[]> query = new HashMap<String, String[]>();
		query.put("lean", new String[] { "1" });
		OslcRequest request = new OslcRequest(new HashMap<String, List<String>>(), query, "GET",
				Arrays.asList(path.substring(1).split("/")), null, server.getSystemUserInfo(), null);
		return OslcUtils.bytesToJSONObject(new RMIBus().getResource(path, request).getResourceData());
	}

	private static void resource(String name, Class<?> handler) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote resources = server.getMboSet("BUSRESOURCE", server.getSystemUserInfo());
		resources.setWhere("resourcename = '" + name + "'");
		if (resources.isEmpty())
		{
			MboRemote resource = resources.add();
			resource.setValue("resourcename", name);
			resource.setValue("handlerclass", handler.getName());
			resources.save();
		}
	}

	@Test
	void aMemberOfAResourceIsServedByTheResourcesHandler() throws Exception
	{
		resource("THREADINFO", ThreadInfoResourceHandler.class);
		resource("CLASSINFO", ClazzResourceHandler.class);
		long main = Thread.currentThread().getId();
		JSONObject thread = get("/members/thisserver/threadinfo/" + main);
		assertEquals(Thread.currentThread().getName(), thread.get("shortId"));
		assertTrue(((String) thread.get("href")).endsWith("/members/thisserver/threadinfo/" + main));
		JSONObject clazz = get("/members/thisserver/classinfo/" + OslcUtils.encodeResourceId(MXServer.class.getName()));
		assertEquals(MXServer.class.getName(), clazz.get("qName"));
	}

	@Test
	void anEndedThreadIsAnUnknownObject() throws Exception
	{
		resource("THREADINFO", ThreadInfoResourceHandler.class);
		Thread ended = new Thread(() -> { });
		ended.start();
		ended.join();
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> get("/members/thisserver/threadinfo/" + ended.getId()));
		assertEquals("unknownobject", e.getErrorKey());
	}

	@Test
	void theEscalationsInErrorAreListedAndTheDatabaseDriverNamed() throws Exception
	{
		resource("ESCALATION", EscalationResourceHandler.class);
		resource("DBMETADATA", DBMetadataResourceHandler.class);
		MXServer server = MXServer.getMXServer();
		MboSetRemote statuses = server.getMboSet("ESCSTATUS", server.getSystemUserInfo());
		String[][] rows = { { "WOESC", "WORKORDER", "ERROR" }, { "SRESC", "SR", "ERROR" }, { "POESC", "PO", "SUCCESS" } };
		for (String[] row : rows)
		{
			MboRemote status = statuses.add();
			status.setValue("escalation", row[0]);
			status.setValue("objectname", row[1]);
			status.setValue("status", row[2]);
			status.setValue("statusmemo", row[0] + " ran");
		}
		statuses.save();
		String escalations = get("/members/thisserver/escalation").get("member").toString();
		assertTrue(escalations.contains("WOESC") && escalations.contains("SRESC") && !escalations.contains("POESC"), escalations);
		JSONObject driver = (JSONObject) get("/members/thisserver/dbmetadata").get("driver");
		assertTrue(((JSONObject) driver.get("driverClass")).get("href").toString().endsWith("/classinfo/org.h2.Driver"));
	}

	@Test
	void theFormulasOfAnObjectAreValidatedAndABadOneReported() throws Exception
	{
		resource("FORMULA", FormulaResourceHandler.class);
		MXServer server = MXServer.getMXServer();
		try (java.sql.Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement())
		{
			s.execute("insert into attrformula (attrformulaid, objectname, attributename, formula) values "
					+ "(next value for maxseq, 'GAUGETESTREC', 'LIMITVALUE', 'reading*2'), (next value for maxseq, 'GAUGETESTREC', 'ALARM', 'reading+')");
		}
		server.reloadMaximoCache("ATTRFORM", true);
		HashMap<String, String[]> query = new HashMap<String, String[]>();
		query.put("lean", new String[] { "1" });
		query.put("oslc.where", new String[] { "objectname=\"GAUGETESTREC\"" });
		OslcRequest request = new OslcRequest(new HashMap<String, List<String>>(), query, "GET",
				Arrays.asList("members", "thisserver", "formula"), null, server.getSystemUserInfo(), null);
		JSONObject formulas = (JSONObject) ((JSONObject) OslcUtils.bytesToJSONObject(
				new RMIBus().getResource("/members/thisserver/formula", request).getResourceData()).get("attrformula")).get("GAUGETESTREC");
		assertEquals("PASSED", ((JSONObject) formulas.get("LIMITVALUE")).get("result"));
		assertEquals("FAILED", ((JSONObject) formulas.get("ALARM")).get("result"));
	}

	@Test
	void thisServersRowWithTheDefaultRegistryPortIsThisServer() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		java.sql.Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
		try (java.sql.PreparedStatement s = con.prepareStatement(
				"insert into serversession (serversessionid, serverhost, servername, registryport) values (next value for maxseq, ?, ?, 1099)"))
		{
			s.setString(1, server.getServerHost());
			s.setString(2, server.getName());
			s.executeUpdate();
		}
		try
		{
			int found = 0;
			for (Object member : (List<?>) get("/members").get("member"))
				if (((Number) ((JSONObject) member).get("registryPort")).intValue() == 1099)
				{
					assertEquals(true, ((JSONObject) member).get("thisServer"));
					found++;
				}
			assertEquals(1, found);
		}
		finally
		{
			try (java.sql.Statement s = con.createStatement())
			{
				s.executeUpdate("delete from serversession where registryport = 1099");
			}
		}
	}
}
