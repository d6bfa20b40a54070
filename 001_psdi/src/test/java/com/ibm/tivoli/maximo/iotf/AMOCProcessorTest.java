package com.ibm.tivoli.maximo.iotf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** A meter's readings from the asset monitoring cloud (a loopback server): its mapped stream only. */
class AMOCProcessorTest
{
	private static MboRemote add(String object, String... values) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
		MboRemote mbo = set.add();
		for (int i = 0; i < values.length; i += 2)
			mbo.setValue(values[i], values[i + 1], 2L);
		set.save();
		return mbo;
	}

	@Test
	void aMappedMeterReadsItsStreamAndAnUnmappedOneNothing() throws Exception
	{
		HttpServer cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cloud.createContext("/amoc", exchange -> {
			byte[] answer = ("{\"results\":[{\"streams\":[{\"name\":\"temperature\",\"value\":21,\"ts\":\"2026-03-01T10:00:00Z\"},"
					+ "{\"name\":\"pressure\",\"value\":3,\"ts\":\"2026-03-01T10:00:00Z\"}]},"
					+ "{\"streams\":[{\"name\":\"temperature\",\"value\":22,\"ts\":\"2026-03-01T11:00:00Z\"}]}]}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		cloud.start();
		try
		{
			MXServer server = MXServer.getMXServer();
			UserInfo system = server.getSystemUserInfo();
			add("IOTFCFG", "org", "AMOC");
			try (Statement s = server.getDBManager().getConnection(system.getConnectionKey()).createStatement())
			{
				s.execute("insert into iotfdevicetypecfg (iotfdevicetypecfgid, org, devicetype) values (next value for maxseq, 'AMOC', 'compressor')");
				s.execute("insert into iotfdevicetypemap (iotfdevicetypemapid, org, devicetype, metername, feedmappingprop) values "
						+ "(next value for maxseq, 'AMOC', 'compressor', 'AMTEMP', 'temperature')");
			}
			server.reloadMaximoCache("IOTF", true);
			MboSetRemote handlers = server.getMboSet("MAXHANDLER", system);
			handlers.setWhere("handlername = 'HTTP'");
			if (handlers.isEmpty())
			{
				MboRemote http = handlers.add();
				http.setValue("handlername", "HTTP");
				http.setValue("handlerclassname", "psdi.iface.router.HTTPHandler");
				handlers.save();
			}
			server.reloadMaximoCache("ROUTER", true);
			add("MAXENDPOINT", "endpointname", "AMOCEP", "handlername", "HTTP");
			add("MAXENDPOINTDTL", "endpointname", "AMOCEP", "property", "URL", "value", "http://127.0.0.1:" + cloud.getAddress().getPort() + "/amoc/readings");
			server.reloadMaximoCache("ENDPOINT", true);
			add("JSONRESOURCE", "resourcename", "AMOC", "resourcetype", "REST", "endpointname", "AMOCEP", "collectionprop", "readings",
					"processor", AMOCProcessor.class.getName(), "enabled", "1", "multiple", "1");
			add("JSONOBJECTMAP", "resourcename", "AMOC", "objectname", "AMOCREADING");
			add("JSONATTRIBUTEMAP", "resourcename", "AMOC", "objectname", "AMOCREADING", "attributename", "READINGVALUE", "propertyname", "value");
			add("JSONATTRIBUTEMAP", "resourcename", "AMOC", "objectname", "AMOCREADING", "attributename", "READINGTIME", "propertyname", "timestamp");
			server.reloadMaximoCache("JSONRESOURCE", true);

			add("METER", "metername", "AMTEMP");
			add("METER", "metername", "AMFLOW");
			MboSetRemote readings = add("ASSETMETER", "assetnum", "AMK1", "siteid", "BEDFORD", "metername", "AMTEMP").getMboSet("AMOCREADING");
			assertEquals(21.0, readings.getMbo(0).getDouble("readingvalue"));
			assertEquals("2026-03-01T11:00:00Z", readings.getMbo(1).getString("readingtime"));
			assertEquals(2, readings.count());
			assertEquals(0, add("ASSETMETER", "assetnum", "AMK1", "siteid", "BEDFORD", "metername", "AMFLOW").getMboSet("AMOCREADING").count());
		}
		finally
		{
			cloud.stop(0);
		}
	}
}
