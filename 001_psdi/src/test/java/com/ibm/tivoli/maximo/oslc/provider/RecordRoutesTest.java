package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/**
 * REST routes as the host's servlet part sends them: an application's settings, an asynchronous
 * export's status, the device sheet of asset meters and a password change.
 */
class RecordRoutesTest
{
	private static OslcResourceResponse call(AbstractRouteHandler handler, String method, String path, String body, String... params)
			throws Exception
	{
		UserInfo system = MXServer.getMXServer().getSystemUserInfo();
		Map<String, String[]> query = new HashMap<String, String[]>();
		for (int i = 0; i < params.length; i += 2)
			query.put(params[i], new String[] { params[i + 1] });
		List<String> tokens = Arrays.asList(path.split("/"));
		byte[] data = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
		handler.setPathTokens(tokens);
		handler.setMethod(method);
		handler.setRequestData(data);
		return handler.handleRequest(new OslcRequest(new HashMap<String, List<String>>(), query, method, tokens, null, system, data));
	}

	/** The endpoint, with the HTTP handler, at the URL, for the weather services with the key KEY1. */
	private static void httpEndpoint(String name, String url) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo system = server.getSystemUserInfo();
		System.setProperty("weatherapi.apikey", "KEY1");
		MboSetRemote handlers = server.getMboSet("MAXHANDLER", system);
		handlers.setWhere("handlername = 'HTTP'");
		if (handlers.isEmpty())
			RestRequests.add(handlers, "handlername", "HTTP", "handlerclassname", "psdi.iface.router.HTTPHandler");
		handlers.save();
		server.reloadMaximoCache("ROUTER", true);
		MboSetRemote endpoints = server.getMboSet("MAXENDPOINT", system);
		RestRequests.add(endpoints, "endpointname", name, "handlername", "HTTP");
		endpoints.save();
		MboSetRemote properties = server.getMboSet("MAXENDPOINTDTL", system);
		RestRequests.add(properties, "endpointname", name, "property", "URL", "value", url);
		properties.save();
		server.reloadMaximoCache("ENDPOINT", true);
	}

	private static void sql(String statement) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement())
		{
			s.execute(statement);
		}
	}

	@Test
	void anApplicationsSettingsAndAnExportsStatusAreGiven() throws Exception
	{
		sql("insert into maxapps (maxappsid, app, apptype, description) values (next value for maxseq, 'RTWOTRK', 'RUN', 'Work orders')");
		JSONObject app = RestRequests.json(call(new AppConfigRouteHandler(), "GET", "appconfig/RTWOTRK", null));
		assertEquals("Work orders", app.get("description"));
		assertEquals(0, RestRequests.json(call(new AppConfigRouteHandler(), "GET", "appconfig/NOSUCHAPP", null)).size());

		MboSetRemote requests = MXServer.getMXServer().getMboSet("FILEEXPORTREQQUEUE", MXServer.getMXServer().getSystemUserInfo());
		MboRemote done = RestRequests.add(requests, "name", "assets", "format", "CSV", "pindex", "2", "totalcount", "2", "iscomplete", "1");
		RestRequests.add(requests, "name", "meters", "format", "XML", "pindex", "0", "totalcount", "5");
		requests.save();
		JSONObject status = RestRequests.json(call(new AsyncFileRouteHandler(), "GET", "fileasync/" + done.getUniqueIDValue(), null));
		assertEquals("assets", status.get("name"));
		assertEquals(true, status.get("iscomplete"));
		assertEquals("osresourcenotfound", assertThrows(MXApplicationException.class,
				() -> call(new AsyncFileRouteHandler(), "GET", "fileasync/999999", null)).getErrorKey());
	}

	@Test
	void theDeviceSheetSetsTheMetersDevicesAndATypeWithoutADeviceIsRefused() throws Exception
	{
		sql("insert into assetmeter (assetmeterid, assetnum, siteid, metername) values "
				+ "(next value for maxseq, 'DS100', 'BEDFORD', 'RUNHRS'), (next value for maxseq, 'DS200', 'BEDFORD', 'TEMP')");
		String sheet = "{\"Body\":[[{\"id\":\"1\",\"A\":\"DS100\",\"B\":\"RUNHRS\"},{\"id\":\"2\",\"A\":\"DS200\",\"B\":\"TEMP\"}]],"
				+ "\"Changes\":[{\"id\":\"1\",\"C\":\"IOT\",\"D\":\"DEV-1\"},{\"id\":\"2\",\"C\":\"\",\"D\":\"DEV-2\"}]}";
		call(new AHDeviceSheetPostRouteHandler(), "POST", "ahdevicesheet", null, "Data", sheet);
		MboSetRemote meters = MXServer.getMXServer().getMboSet("ASSETMETER", MXServer.getMXServer().getSystemUserInfo());
		meters.setWhere("assetnum like 'DS%'");
		meters.setOrderBy("assetnum");
		assertEquals("IOT DEV-1", meters.getMbo(0).getString("devicetype") + " " + meters.getMbo(0).getString("deviceid"));
		assertEquals(" DEV-2", meters.getMbo(1).getString("devicetype") + " " + meters.getMbo(1).getString("deviceid"));
		String typeOnly = "{\"Body\":[[{\"id\":\"1\",\"A\":\"DS100\",\"B\":\"RUNHRS\"}]],\"Changes\":[{\"id\":\"1\",\"C\":\"IOT\",\"D\":\"\"}]}";
		assertEquals("pswdcheckIsNull", assertThrows(MXApplicationException.class,
				() -> call(new AHDeviceSheetPostRouteHandler(), "POST", "ahdevicesheet", null, "Data", typeOnly)).getErrorKey());
	}

	@Test
	void theDeviceSheetRefusesUnreadableDataAndAMeterWithoutARecord() throws Exception
	{
		assertEquals("requestreaderror", assertThrows(MXApplicationException.class,
				() -> call(new AHDeviceSheetPostRouteHandler(), "POST", "ahdevicesheet", null, "Data", "{\"Body\":[[")).getErrorKey());
		String unknown = "{\"Body\":[[{\"id\":\"1\",\"A\":\"DS900\",\"B\":\"RUNHRS\"}]],\"Changes\":[{\"id\":\"1\",\"C\":\"IOT\",\"D\":\"DEV-9\"}]}";
		assertEquals("osresourcenotfound", assertThrows(MXApplicationException.class,
				() -> call(new AHDeviceSheetPostRouteHandler(), "POST", "ahdevicesheet", null, "Data", unknown)).getErrorKey());
	}

	@Test
	void anApiKeyAskedForWithoutAnExpirationGetsTheDefaultOne() throws Exception
	{
		JSONObject created = RestRequests.json(call(new ApiKeyRouteHandler(), "POST", "apikey/create", "{}"));
		MboSetRemote tokens = MXServer.getMXServer().getMboSet("APIKEYTOKEN", MXServer.getMXServer().getSystemUserInfo());
		tokens.setWhere("apikey = '" + created.get("apikey") + "'");
		assertEquals(60, tokens.getMbo(0).getInt("expiration"));
	}

	@Test
	void aPasswordIsChangedWhenItsRepetitionAgrees() throws Exception
	{
		UserInfo system = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote users = MXServer.getMXServer().getMboSet("MAXUSER", system);
		users.setWhere("loginid = '" + system.getLoginID() + "'");
		if (users.isEmpty())
		{
			RestRequests.add(users, "userid", system.getUserName(), "loginid", system.getLoginID(), "status", "ACTIVE");
			users.save();
		}
		assertEquals(200, call(new ChangePasswordRouteHandler(), "POST", "changepassword",
				"{\"passwordold\":\"old\",\"passwordinput\":\"NewPass1!\",\"passwordcheck\":\"NewPass1!\"}", "lean", "1").getResponseCode());
		assertEquals("pswdmismatch", assertThrows(MXApplicationException.class, () -> call(new ChangePasswordRouteHandler(), "POST",
				"changepassword", "{\"passwordold\":\"old\",\"passwordinput\":\"NewPass1!\",\"passwordcheck\":\"Other2!\"}", "lean", "1"))
				.getErrorKey());
	}

	@Test
	void theWeatherServicesMethodCallsTheWeatherCloudOfItsEndpoint() throws Exception
	{
		List<String> asked = new java.util.ArrayList<String>();
		com.sun.net.httpserver.HttpServer cloud = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		cloud.createContext("/v3", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			boolean unknown = exchange.getRequestURI().toString().contains("NOSUCH");
			byte[] answer = (unknown ? "{\"errors\":[\"unknown key\"]}" : "{\"headline\":\"Gale\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(unknown ? 404 : 200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		cloud.start();
		try
		{
			httpEndpoint("WEATHERALERTDET", "http://127.0.0.1:" + cloud.getAddress().getPort()
					+ "/v3/alerts/detail?alertId=attr:detail_key&language=ctx:langcode&apiKey=prop:weatherapi.apikey");
			for (String key : new String[] { "A1", "A2" })
			{
				JSONObject answer = (JSONObject) call(new ServiceRouteHandler(), "POST", "service/weatherapi", "{\"key\":\"" + key + "\"}", "action",
						"wsmethod:getWeatherAlertsDetails").getJSONData();
				assertEquals("Gale", ((java.util.Map<?, ?>) answer.get("return")).get("headline"));
			}
			JSONObject refused = (JSONObject) call(new ServiceRouteHandler(), "POST", "service/weatherapi", "{\"key\":\"NOSUCH\"}", "action",
					"wsmethod:getWeatherAlertsDetails").getJSONData();
			assertEquals(404, ((Number) ((java.util.Map<?, ?>) refused.get("return")).get("status")).intValue());
			assertEquals("/v3/alerts/detail?alertId=A1&language=en&apiKey=KEY1", asked.get(0));
		}
		finally
		{
			cloud.stop(0);
		}
	}

	@Test
	void aWebMethodsUnnamedParametersTakeTheBodysValuesInTheirOrder() throws Exception
	{
		List<String> asked = new java.util.ArrayList<String>();
		com.sun.net.httpserver.HttpServer cloud = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		cloud.createContext("/v3", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			byte[] answer = "{\"temperature\":12}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		cloud.start();
		try
		{
			httpEndpoint("CURWEATHER", "http://127.0.0.1:" + cloud.getAddress().getPort() + "/v3/wx/param:location");
			// latitude first, as the method declares it; a hash map would hand x before y
			call(new ServiceRouteHandler(), "POST", "service/weatherapi", "{\"y\":40.5,\"x\":-74.0}", "action",
					"wsmethod:getCurrentWeatherForGeocode");
			assertEquals("/v3/wx/geocode/40.5/-74.0", asked.get(0));
		}
		finally
		{
			cloud.stop(0);
		}
	}

	@Test
	void aBodyOfSeveralRecordsIsWalkedOneRecordAfterAnother() throws Exception
	{
		JSONArray body = new JSONArray();
		for (String asset : new String[] { "P-100", "P-200", "P-300" })
		{
			JSONObject record = new JSONObject();
			record.put("assetnum", asset);
			body.add(record);
		}
		OslcJSONStructureData data = new OslcJSONStructureData(body, "MXASSET", "asset", null, "Sync", true);
		List<String> walked = new java.util.ArrayList<String>();
		do
			walked.add(data.getCurrentObject().getCurrentData("ASSETNUM"));
		while (data.moveToNextObjectStructure() && walked.size() < 4);
		assertEquals(Arrays.asList("P-100", "P-200", "P-300"), walked);
		assertTrue(data.moveToPrevObjectStructure());
		assertEquals("P-200", data.getCurrentObject().getCurrentData("ASSETNUM"));
	}
}
