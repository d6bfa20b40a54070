package com.ibm.tivoli.maximo.oslc.provider.bus;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
}
