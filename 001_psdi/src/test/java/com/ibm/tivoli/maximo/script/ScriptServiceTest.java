package com.ibm.tivoli.maximo.script;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.PreparedStatement;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.ScriptRouteHandler;

import psdi.security.UserInfo;
import psdi.server.MXServer;

class ScriptServiceTest
{
	@Test
	void aScriptRunsAnotherThroughItsServiceAndReadsItsVariables() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo system = server.getSystemUserInfo();
		try (PreparedStatement s = server.getDBManager().getConnection(system.getConnectionKey())
				.prepareStatement("insert into autoscript (autoscriptid, autoscript, source, scriptlanguage) values (next value for maxseq, ?, ?, 'javascript')"))
		{
			s.setString(1, "SVCCALLER");
			s.setString(2, "var ctx = service.invokeScript('SVCANSWER'); responseBody = '{\"answer\":' + (ctx.get('value') + 1) + '}';");
			s.execute();
			s.setString(1, "SVCANSWER");
			s.setString(2, "value = 41;");
			s.execute();
		}
		ScriptRouteHandler handler = new ScriptRouteHandler();
		handler.setPathTokens(Arrays.asList("script", "svccaller"));
		OslcRequest get = new OslcRequest(new java.util.HashMap<>(), new java.util.HashMap<>(), "GET", Arrays.asList("script", "svccaller"), null, system, null);

		JSONObject body = OslcUtils.bytesToJSONObject(handler.handleRequest(get).getResourceData());

		assertEquals(42L, ((Number) body.get("answer")).longValue());
	}

	@Test
	void aScriptsResponseHeadersGoOntoTheResponse() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo system = server.getSystemUserInfo();
		try (PreparedStatement s = server.getDBManager().getConnection(system.getConnectionKey())
				.prepareStatement("insert into autoscript (autoscriptid, autoscript, source, scriptlanguage) values (next value for maxseq, ?, ?, 'javascript')"))
		{
			s.setString(1, "CSVOUT");
			s.setString(2, "responseHeaders.put('content-type', 'text/csv'); responseHeaders.put('content-disposition', 'attachment'); responseBody = 'a,b';");
			s.execute();
		}
		ScriptRouteHandler handler = new ScriptRouteHandler();
		handler.setPathTokens(Arrays.asList("script", "csvout"));
		OslcRequest get = new OslcRequest(new java.util.HashMap<>(), new java.util.HashMap<>(), "GET", Arrays.asList("script", "csvout"), null, system, null);

		OslcResourceResponse response = handler.handleRequest(get);

		assertEquals("text/csv", response.getMimeType());
		assertEquals("attachment", response.getHeaders().get("content-disposition"));
		assertEquals("a,b", new String(response.getResourceData(), "utf-8"));
	}
}
