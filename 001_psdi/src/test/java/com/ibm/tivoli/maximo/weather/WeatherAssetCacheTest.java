package com.ibm.tivoli.maximo.weather;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.weather.app.WeatherOrganizationSetRemote;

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

	@Test
	void anOrganisationWithSubscriptionsIsRegisteredWithItsCredentials() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote orgs = server.getMboSet("WEATHERORG", user);
		MboRemote org = orgs.add();
		org.setValue("org", "CREDORG");
		org.setValue("clientid", "credclient");
		org.setValue("serverurl", "https://weather.example.com");
		orgs.save();
		MboSetRemote groups = server.getMboSet("WEATHERGROUP", user);
		MboRemote group = groups.add();
		group.setValue("groupname", "CREDGRP");
		group.setValue("org", "CREDORG");
		group.getMboSet("WEATHERPRODUCT").add().setValue("productcode", "WIND");
		groups.save();
		MboSetRemote subs = server.getMboSet("WEATHERASSETSUB", user);
		MboRemote sub = subs.add();
		sub.setValue("intobjectname", "MXASSET");
		sub.setValue("objectid", 601L);
		sub.setValue("productcode", "WIND");
		sub.setValue("org", "CREDORG");
		subs.save();

		WeatherOrgInfo registered = WeatherAssetCache.getInstance().loadRegistryInfo().get("CREDORG");
		assertEquals("credclient", registered.getClientId());
		assertEquals("https://weather.example.com", registered.getServerURL());
		assertEquals(1, registered.getAssetMap().size());
	}

	@Test
	void aRecordsOrganisationShowsTheProductsItIsSubscribedTo() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		try (Statement st = server.getDBManager().getConnection(user.getConnectionKey()).createStatement())
		{
			st.execute("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values (next value for maxseq, 'WXADDRESSOS', 'SERVICEADDRESS', 1)");
		}
		MboSetRemote orgs = server.getMboSet("WEATHERORG", user);
		orgs.add().setValue("org", "WXSUBORG");
		orgs.save();
		MboSetRemote products = server.getMboSet("WEATHERPRODUCT", user);
		for (String code : new String[] { "HAIL", "FOG" })
		{
			MboRemote product = products.add();
			product.setValue("productcode", code);
			product.setValue("org", "WXSUBORG");
		}
		products.save();
		MboSetRemote addresses = server.getMboSet("SERVICEADDRESS", user);
		MboRemote address = addresses.add();
		address.setValue("addresscode", "WXSUB1");
		address.setValue("orgid", "WXSUBORG");
		addresses.save();
		MboSetRemote subs = server.getMboSet("WEATHERASSETSUB", user);
		MboRemote sub = subs.add();
		sub.setValue("intobjectname", "WXADDRESSOS");
		sub.setValue("objectid", address.getUniqueIDValue());
		sub.setValue("productcode", "HAIL");
		subs.save();

		WeatherOrganizationSetRemote org = (WeatherOrganizationSetRemote) server.getMboSet("WEATHERORG", user);
		org.setupOrgForSubscription(address);
		MboSetRemote shown = org.getMbo(0).getMboSet("WEATHERPRODUCT");
		shown.setOrderBy("productcode");
		assertEquals("WXADDRESSOS", org.getMbo(0).getString("intobjectname"));
		assertFalse(shown.getMbo(0).getBoolean("subscribed"));
		assertTrue(shown.getMbo(1).getBoolean("subscribed"));
	}
}
