package com.ibm.tivoli.maximo.fdmbo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.fdmbo.app.createres.JSONProcessNPMbo;
import com.ibm.tivoli.maximo.fdmbo.map.JSONMapDetailInfo;
import com.ibm.tivoli.maximo.fdmbo.map.JSONMapPropertyInfo;
import com.ibm.tivoli.maximo.fdmbo.map.JSONMapperCache;
import com.ibm.tivoli.maximo.fdmbo.map.JSONMapperCacheImpl;
import com.sun.net.httpserver.HttpServer;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class JSONResourceQueryTest
{
	private static void add(MboSetRemote set, String... attributeValues) throws Exception
	{
		MboRemote mbo = set.add();
		for (int i = 0; i < attributeValues.length; i += 2)
			mbo.setValue(attributeValues[i], attributeValues[i + 1]);
	}

	/** An HTTP endpoint of the router that posts to the URL given. */
	private static void endpoint(MXServer server, String name, String url) throws Exception
	{
		MboSetRemote set = server.getMboSet("MAXHANDLER", server.getSystemUserInfo());
		add(set, "handlername", "HTTP", "handlerclassname", "psdi.iface.router.HTTPHandler");
		set.save();
		server.reloadMaximoCache("ROUTER", true);
		set = server.getMboSet("MAXENDPOINT", server.getSystemUserInfo());
		add(set, "endpointname", name, "handlername", "HTTP");
		set.save();
		set = server.getMboSet("MAXENDPOINTDTL", server.getSystemUserInfo());
		add(set, "endpointname", name, "property", "URL", "value", url);
		set.save();
	}

	@Test
	void theObjectOfAResourceReadsItsRecordsFromTheServiceThroughTheMapping() throws Exception
	{
		List<String> requests = new ArrayList<String>();
		HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service.createContext("/pumps", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			byte[] body = "{\"member\":[{\"id\":\"P1\",\"name\":\"Pump one\",\"temp\":71.5},{\"id\":\"P2\",\"name\":\"Pump two\",\"temp\":64}]}"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		service.start();
		try
		{
			MXServer server = MXServer.getMXServer();
			endpoint(server, "PUMPSVC", "http://127.0.0.1:" + service.getAddress().getPort() + "/pumps");
			MboSetRemote set = server.getMboSet("JSONRESOURCE", server.getSystemUserInfo());
			add(set, "resourcename", "EXTPUMP", "resourcetype", "REST", "endpointname", "PUMPSVC", "collectionprop", "member",
					"pageparams", "limit,offset", "fetchlimit", "20", "enabled", "1", "multiple", "1");
			set.save();
			set = server.getMboSet("JSONOBJECTMAP", server.getSystemUserInfo());
			add(set, "resourcename", "EXTPUMP", "objectname", "EXTPUMP");
			set.save();
			set = server.getMboSet("JSONATTRIBUTEMAP", server.getSystemUserInfo());
			add(set, "resourcename", "EXTPUMP", "objectname", "EXTPUMP", "attributename", "PUMPID", "propertyname", "id");
			add(set, "resourcename", "EXTPUMP", "objectname", "EXTPUMP", "attributename", "DESCRIPTION", "propertyname", "name");
			add(set, "resourcename", "EXTPUMP", "objectname", "EXTPUMP", "attributename", "TEMPERATURE", "propertyname", "temp");
			set.save();
			server.reloadMaximoCache("JSONOS", true);

			MboSetRemote pumps = server.getMboSet("EXTPUMP", server.getSystemUserInfo());

			assertEquals(2, pumps.count());
			assertEquals("P2", pumps.getMbo(1).getString("pumpid"));
			assertEquals("Pump two", pumps.getMbo(1).getString("description"));
			assertEquals(64.0, pumps.getMbo(1).getDouble("temperature"));
			assertEquals(false, pumps.getMbo(0).isModified());
			assertEquals(List.of("GET /pumps?limit=20&offset=0"), requests);
		}
		finally
		{
			service.stop(0);
		}
	}

	@Test
	void anObjectOfACloudantDatabaseIsQueriedWithASelectorAndSortPostedToFind() throws Exception
	{
		List<String> requests = new ArrayList<String>();
		HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service.createContext("/tanks/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = "{\"docs\":[{\"_id\":\"t1\",\"_rev\":\"1-a\",\"tag\":\"T-100\",\"level\":85}]}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		service.start();
		try
		{
			MXServer server = MXServer.getMXServer();
			endpoint(server, "TANKDB", "http://127.0.0.1:" + service.getAddress().getPort() + "/tanks/");
			try (java.sql.Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement())
			{
				s.execute("insert into maxobjectcfg (maxobjectcfgid, objectname, classname, persistent, resourcetype) values "
						+ "(next value for maxseq, 'CLOUDTANK', 'com.ibm.tivoli.maximo.fdmbo.CloudantMboSet', 0, 'REST')");
				s.execute("insert into maxattributecfg (maxattributecfgid, objectname, attributename, maxtype, length, scale, required) values "
						+ "(next value for maxseq, 'CLOUDTANK', 'TAG', 'UPPER', 20, 0, 0), (next value for maxseq, 'CLOUDTANK', 'TANKLEVEL', 'INTEGER', 12, 0, 0)");
			}
			server.getMaximoDD().reload("OBJECT:CLOUDTANK");
			MboSetRemote set = server.getMboSet("JSONRESOURCE", server.getSystemUserInfo());
			add(set, "resourcename", "TANKS", "resourcetype", "REST", "endpointname", "TANKDB", "collectionprop", "docs", "fetchlimit", "20",
					"enabled", "1", "multiple", "1");
			set.save();
			set = server.getMboSet("JSONOBJECTMAP", server.getSystemUserInfo());
			add(set, "resourcename", "TANKS", "objectname", "CLOUDTANK");
			set.save();
			set = server.getMboSet("JSONATTRIBUTEMAP", server.getSystemUserInfo());
			add(set, "resourcename", "TANKS", "objectname", "CLOUDTANK", "attributename", "TAG", "propertyname", "tag");
			add(set, "resourcename", "TANKS", "objectname", "CLOUDTANK", "attributename", "TANKLEVEL", "propertyname", "level");
			set.save();
			server.reloadMaximoCache("JSONOS", true);

			MboSetRemote tanks = server.getMboSet("CLOUDTANK", server.getSystemUserInfo());
			tanks.setWhere("tag = 'T-100'");
			tanks.setOrderBy("tanklevel desc");
			assertEquals(85, tanks.getMbo(0).getInt("tanklevel"));
			assertEquals("POST /tanks/_find {\"limit\":21,\"skip\":0,\"selector\":{\"tag\":{\"$eq\":\"T-100\"}},\"sort\":[{\"level:number\":\"desc\"}]}",
					requests.get(requests.size() - 1));

			tanks = server.getMboSet("CLOUDTANK", server.getSystemUserInfo());
			tanks.setWhere("tag = 'T-100'");
			tanks.setOrderBy("tag, tanklevel desc");
			assertEquals(85, tanks.getMbo(0).getInt("tanklevel"));
			assertEquals("POST /tanks/_find {\"limit\":21,\"skip\":0,\"selector\":{\"tag\":{\"$eq\":\"T-100\"}},\"sort\":[{\"tag:string\":\"desc\"},{\"level:number\":\"desc\"}]}",
					requests.get(requests.size() - 1));
		}
		finally
		{
			service.stop(0);
		}
	}

	@Test
	void aMergesRelationshipIsOneOfItsObjectsAndBringsItsTarget() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote set = server.getMboSet("JSONRESOURCE", server.getSystemUserInfo());
		MboRemote resource = set.add();
		resource.setValue("resourcename", "EXTTANKREL");
		resource.setValue("sourceobject", "ASSET");
		resource.setValue("targetobject", "ASSET");
		MboRemote merge = resource.getMboSet("JSONMERGEOBJECT").add();
		merge.setValue("appobject", "ASSET");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> merge.setValue("relationship", "NOSUCHREL"));
		assertEquals("system#norelationship", e.getErrorGroup() + "#" + e.getErrorKey());
		merge.setValue("relationship", "LOCATION");
		assertEquals("LOCATIONS", merge.getString("targetobject"));
	}

	@Test
	void aMapOfAJSONSampleLoadsIntoTheMapCacheWithItsPropertiesAndValues() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote maps = server.getMboSet("JSONMAPPING", server.getSystemUserInfo());
		MboRemote map = maps.add();
		map.setValue("mapname", "PUMPOUT");
		map.setValue("maptype", "Business Object");
		assertThrows(MXApplicationException.class, () -> map.setValue("objectname", "NOSUCHOBJECT"));
		map.setValue("objectname", "ASSET");
		map.setValue("jsondata", "{\"tag\":\"P-1\",\"label\":\"Export pump\"}");
		maps.save();
		MboRemote detail = map.getMboSet("JSONMAPDETAIL").getMbo(0);
		MboSetRemote properties = detail.getMboSet("JSONMAPPROPS");
		properties.add().setValue("propertyname", "tag");
		properties.getMbo(0).setValue("attributename", "ASSETNUM");
		MboRemote label = properties.add();
		label.setValue("propertyname", "label");
		label.setValue("attributename", "DESCRIPTION");
		MboRemote value = label.getMboSet("JSONVALUESOUT").add();
		value.setValue("condition", "STATUS");
		value.setValue("value", "Spare pump");
		// a conditional value takes the attribute it is read from
		value.setValue("attributename", "DESCRIPTION");
		assertEquals("attr$DESCRIPTION", value.getString("attributename"));
		maps.save();

		JSONMapDetailInfo root = ((JSONMapperCacheImpl) JSONMapperCache.getInstance().getCache()).getMapInfo("PUMPOUT")
				.getPrimaryMapDetailInfo();
		assertEquals("Outbound", map.getString("direction"));
		assertEquals(2, root.getProperties().size());
		for (JSONMapPropertyInfo property : root.getProperties())
			assertEquals(property.getPropertyName().equals("label") ? "attr$DESCRIPTION 1" : "attr$ASSETNUM 0",
					property.getAttributeName() + " " + property.getPropertyValues().size());
	}

	@Test
	void aResourcesMergeMapsEachTargetAttributeOnceFromAKnownSource() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote set = server.getMboSet("JSONRESOURCE", server.getSystemUserInfo());
		add(set, "resourcename", "EXTVALVE", "resourcetype", "REST", "sourceobject", "ASSET");
		MboRemote resource = set.getMbo(0);
		assertThrows(MXApplicationException.class, () -> resource.setValue("targetobject", "NOSUCHOBJECT"));
		resource.setValue("targetobject", "LOCATIONS");
		MboRemote merge = resource.getMboSet("JSONMERGEOBJECT").add();
		assertEquals("ASSET LOCATIONS 10", merge.getString("sourceobject") + " " + merge.getString("targetobject") + " " + merge.getString("sequence"));
		MboSetRemote attributes = merge.getMboSet("JSONMERGEATTRIBUTE");
		add(attributes, "sourcetype", "ATTRIBUTE", "targetattribute", "DESCRIPTION", "sourceattribute", "DESCRIPTION");
		MboRemote second = attributes.addAtEnd();
		second.setValue("sourcetype", "ATTRIBUTE");
		assertThrows(MXApplicationException.class, () -> second.setValue("targetattribute", "DESCRIPTION"));
		second.setValue("targetattribute", "LOCATION");
		assertThrows(MXApplicationException.class, () -> second.setValue("sourceattribute", "NOSUCHATTRIBUTE"));
		second.setValue("sourceattribute", "ASSETNUM");
		set.save();

		MboSetRemote saved = server.getMboSet("JSONMERGEATTRIBUTE", server.getSystemUserInfo());
		saved.setWhere("resourcename = 'EXTVALVE' and sequence = 10");
		assertEquals(2, saved.count());
	}

	@Test
	void aPropertyOfASampleTakesTheLengthAndScaleOfItsType() throws Exception
	{
		MboSetRemote process = MXServer.getMXServer().getMboSet("JSONPROCESSNP", MXServer.getMXServer().getSystemUserInfo());
		JSONProcessNPMbo resource = (JSONProcessNPMbo) process.add();
		resource.setValue("resourcename", "GAUGES");
		resource.setValue("resourcetype", "REST");
		resource.fill("{\"reading\":3}".getBytes(StandardCharsets.UTF_8));
		MboRemote reading = resource.getMboSet("JSONOBJECTMAP").getMbo(0).getMboSet("JSONATTRIBUTEMAP").getMbo(0);
		assertEquals("INTEGER", reading.getString("maxtype"));
		assertEquals(12, reading.getInt("length"));

		reading.setValue("maxtype", "DECIMAL");
		assertEquals(10, reading.getInt("length"));
		assertEquals(2, reading.getInt("scale"));
		assertThrows(MXApplicationException.class, () -> reading.setValue("maxtype", "TEXT"));
	}

	@Test
	void aTimePropertyOfASampleTakesTheDateFormatOfItsResourceType() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote types = server.getMboSet("JSONRESOURCETYPE", server.getSystemUserInfo());
		add(types, "resourcetype", "CLOCKREST", "dateformattype", "ISO 8601");
		types.save();
		server.reloadMaximoCache("JSONOS", true);
		MboSetRemote process = server.getMboSet("JSONPROCESSNP", server.getSystemUserInfo());
		JSONProcessNPMbo resource = (JSONProcessNPMbo) process.add();
		resource.setValue("resourcename", "CLOCKS");
		resource.setValue("resourcetype", "CLOCKREST");
		resource.fill("{\"at\":\"10:15\"}".getBytes(StandardCharsets.UTF_8));
		MboRemote at = resource.getMboSet("JSONOBJECTMAP").getMbo(0).getMboSet("JSONATTRIBUTEMAP").getMbo(0);

		at.setValue("maxtype", "TIME");
		assertEquals("ISO 8601", at.getString("dateformattype"));
	}

	@Test
	void aCopyOfAPropertyRowWithoutADetailIsTheNewRow() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote properties = server.getMboSet("JSONMAPPROPS", server.getSystemUserInfo());
		MboRemote property = properties.add();
		property.setValue("mapname", "PUMPCOPY", 11L);
		MboSetRemote copies = server.getMboSet("JSONMAPPROPS", server.getSystemUserInfo());

		MboRemote copy = property.copy(copies);
		assertNotSame(property, copy);
		assertSame(copies, copy.getThisMboSet());
	}
}
