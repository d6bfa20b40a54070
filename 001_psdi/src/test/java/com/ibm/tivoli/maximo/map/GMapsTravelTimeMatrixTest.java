package com.ibm.tivoli.maximo.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.skd.service.SKDMAPInputParamInfo;
import com.sun.net.httpserver.HttpServer;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

class GMapsTravelTimeMatrixTest
{
	/** A distance-matrix service on loopback: the time from origin i to destination j is 1000 * i + j (the points' latitudes). */
	static HttpServer matrixService(List<Integer> elementsPerRequest) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/matrix", exchange -> {
			String origins = null, destinations = null;
			for (String p : exchange.getRequestURI().getRawQuery().split("&"))
			{
				String[] kv = p.split("=", 2);
				String v = URLDecoder.decode(kv[1], "UTF-8");
				if (kv[0].equals("origins"))
					origins = v;
				else if (kv[0].equals("destinations"))
					destinations = v;
			}
			String[] o = origins.split("\\|"), d = destinations.split("\\|");
			elementsPerRequest.add(o.length * d.length);
			StringBuilder json = new StringBuilder("{\"status\":\"OK\",\"rows\":[");
			for (int i = 0; i < o.length; i++)
			{
				json.append(i == 0 ? "" : ",").append("{\"elements\":[");
				for (int j = 0; j < d.length; j++)
					json.append(j == 0 ? "" : ",").append("{\"status\":\"OK\",\"duration\":{\"value\":")
							.append(1000 * (int) Double.parseDouble(o[i].split(",")[0]) + (int) Double.parseDouble(d[j].split(",")[0])).append("}}");
				json.append("]}");
			}
			byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	void withoutAClientLicenceRequestsStayWithin100ElementsAndTheMatrixKeepsItsOrder() throws Exception
	{
		List<Integer> elements = new ArrayList<Integer>();
		HttpServer service = matrixService(elements);
		try
		{
			MXServer server = MXServer.getMXServer();
			MboSetRemote managers = server.getMboSet("MAPMANAGER", server.getSystemUserInfo());
			MboRemote manager = managers.add();
			manager.setValue("distancematrixurl", "http://127.0.0.1:" + service.getAddress().getPort() + "/matrix");
			manager.setValue("gmapsapikey", "KEY");
			managers.save();
			List<SKDMAPInputParamInfo> points = new ArrayList<SKDMAPInputParamInfo>();
			for (int i = 1; i <= 12; i++)
				points.add(new SKDMAPInputParamInfo((double) i, 0.0));

			List<Long> times = new GMapsTravelTimeMatrix().calculateTravelTimeMatrixFor(points, points, server.getSystemUserInfo());

			assertEquals(144, times.size());
			for (int i = 0; i < 12; i++)
				for (int j = 0; j < 12; j++)
					assertEquals(1000L * (i + 1) + (j + 1), times.get(i * 12 + j));
			assertTrue(elements.size() > 1);
			for (int n : elements)
				assertTrue(n <= 100, elements.toString());
			assertEquals(144, elements.stream().mapToInt(Integer::intValue).sum());
		}
		finally
		{
			service.stop(0);
		}
	}

	@Test
	void noOriginsOrNoDestinationsGiveAnEmptyMatrix() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote managers = server.getMboSet("MAPMANAGER", server.getSystemUserInfo());
		MboRemote manager = managers.add();
		manager.setValue("distancematrixurl", "http://127.0.0.1:1/matrix");
		managers.save();
		try
		{
			List<SKDMAPInputParamInfo> points = new ArrayList<SKDMAPInputParamInfo>();
			for (int i = 1; i <= 12; i++)
				points.add(new SKDMAPInputParamInfo((double) i, 0.0));

			assertEquals(0, new GMapsTravelTimeMatrix().calculateTravelTimeMatrixFor(new ArrayList<SKDMAPInputParamInfo>(), points, server.getSystemUserInfo()).size());
			assertEquals(0, new GMapsTravelTimeMatrix().calculateTravelTimeMatrixFor(points, new ArrayList<SKDMAPInputParamInfo>(), server.getSystemUserInfo()).size());
		}
		finally
		{
			manager.delete();
			managers.save();
		}
	}
}
