package com.ibm.tivoli.maximo.weather;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class WeatherAssetCacheTest
{
	@Test
	void subscriptionsOfAnOrganisationsGroupsAreCachedAndRegisteredPerOrganisation() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote orgs = server.getMboSet("WEATHERORG", user);
		orgs.add().setValue("org", "SUBORG");
		orgs.save();
		MboSetRemote groups = server.getMboSet("WEATHERGROUP", user);
		MboRemote group = groups.add();
		group.setValue("groupname", "SUBGRP");
		group.setValue("org", "SUBORG");
		group.getMboSet("WEATHERPRODUCT").add().setValue("productcode", "FROST");
		groups.save();
		MboSetRemote subs = server.getMboSet("WEATHERASSETSUB", user);
		for (long id : new long[] { 501, 502 })
		{
			MboRemote sub = subs.add();
			sub.setValue("intobjectname", "MXASSET");
			sub.setValue("objectid", id);
			sub.setValue("productcode", "FROST");
			sub.setValue("org", "SUBORG");
		}
		subs.save();

		WeatherAssetCache cache = WeatherAssetCache.getInstance();
		assertTrue(cache.exists("FROST", "MXASSET", 501, user.getPersonId()));
		assertFalse(cache.exists("FROST", "MXASSET", 503, user.getPersonId()));
		Map<String, WeatherOrgInfo> registry = cache.loadRegistryInfo();
		assertEquals(2, registry.get("SUBORG").getAssetMap().size());
	}
}
