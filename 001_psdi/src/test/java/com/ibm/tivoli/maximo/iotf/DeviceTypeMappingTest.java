package com.ibm.tivoli.maximo.iotf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** A device type's meter mappings take the properties of its message schema (the message parser's dotted paths). */
class DeviceTypeMappingTest
{
	@Test
	void aMappingTakesAPropertyOfTheMessageAndRefusesAnother() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote types = server.getMboSet("IOTFDEVICETYPECFG", server.getSystemUserInfo());
		MboRemote type = types.add();
		type.setValue("org", "MAPORG");
		type.setValue("devicetype", "pump");
		type.setValue("msgschema", "{\"d\":{\"temp\":21.5,\"flow\":{\"rate\":3}},\"ts\":\"2026-01-01T00:00:00Z\"}");
		types.save();
		MboSetRemote mappings = type.getMboSet("IOTFDEVICETYPEMAP");
		MboRemote temp = mappings.add();
		temp.setValue("metername", "TEMP");
		temp.setValue("feedmappingprop", "d.temp");
		MboRemote flow = mappings.add();
		flow.setValue("metername", "FLOW");
		flow.setValue("feedmappingprop", "d.flow.rate");
		assertEquals("d.flow.rate", flow.getString("feedmappingprop"));
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> flow.setValue("feedmappingprop", "d.pressure"));
		assertEquals("iotf#invalidproperty", e.getErrorGroup() + "#" + e.getErrorKey());

		MboSetRemote properties = temp.getList("feedmappingprop");
		List<String> names = new ArrayList<String>();
		for (int i = 0; properties.getMbo(i) != null; i++)
			names.add(properties.getMbo(i).getString("propertyname"));
		names.sort(null);
		assertEquals(Arrays.asList("d.flow.rate", "d.temp", "ts"), names);
	}

	@Test
	void aMappingGroupedByALevelIsAggregatedAndOneWithoutGivesAllReadings() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote types = server.getMboSet("IOTFDEVICETYPECFG", server.getSystemUserInfo());
		MboRemote type = types.add();
		type.setValue("org", "GRPORG");
		type.setValue("devicetype", "fan");
		MboRemote mapping = type.getMboSet("IOTFDEVICETYPEMAP").add();
		assertEquals(4, mapping.getList("grouplevel").count());
		mapping.setValue("grouplevel", "HOUR");
		assertEquals("AGGREGATED", mapping.getString("aggregatelevel"));
		mapping.setValue("grouplevel", "");
		assertEquals("ALLREADINGS", mapping.getString("aggregatelevel"));
	}

	@Test
	void aMappingAddsItsHistorianInstanceOnceAndADeviceTypeOfLocationsReadsThroughLocations() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote definitions = server.getMboSet("CRONTASKDEF", server.getSystemUserInfo());
		definitions.add().setValue("crontaskname", "IOTHISTORIAN");
		definitions.save();
		MboSetRemote orgs = server.getMboSet("IOTFCFG", server.getSystemUserInfo());
		MboRemote org = orgs.add();
		org.setValue("org", "HISTORG");
		MboRemote type = org.getMboSet("IOTFDEVICETYPECFG").add();
		type.setValue("devicetype", "room");
		type.setValue("usewith", "LOCATIONS");
		assertEquals("IOTLOCATIONS", type.getString("ifacename"));
		MboRemote mapping = type.getMboSet("IOTFDEVICETYPEMAP").add();
		mapping.setValue("metername", "TEMP");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> mapping.setValue("instancename", "ROOMHIST"));
		assertEquals("system#crontaskmanager01", e.getErrorGroup() + "#" + e.getErrorKey());
		mapping.setValue("addinstance", true);
		mapping.setValue("instancename", "ROOMHIST");
		mapping.setValue("schedule", "DAY");
		orgs.save();

		MboSetRemote instances = server.getMboSet("CRONTASKINSTANCE", server.getSystemUserInfo());
		instances.setWhere("crontaskname = 'IOTHISTORIAN' and instancename = 'ROOMHIST'");
		assertEquals("1d,0,0,0,*,*,*,*,*,*", instances.getMbo(0).getString("schedule"));
		MboRemote another = type.getMboSet("IOTFDEVICETYPEMAP").add();
		another.setValue("addinstance", true);
		e = assertThrows(MXApplicationException.class, () -> another.setValue("instancename", "ROOMHIST"));
		assertEquals("iotf#crontaskexists", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
