package com.ibm.tivoli.maximo.weather.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class WeatherAlertTest
{
	@Test
	void deletingAnAlertDeletesItsImpactsAndUndeleteRestoresThem() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote zones = server.getMboSet("WEATHERZONE", user);
		MboRemote zone = zones.add();
		zone.setValue("zone", "COAST");
		zone.setValue("orgid", "WXORG");
		zones.save();
		MboSetRemote alerts = server.getMboSet("CURRENTALERTS", user);
		MboRemote alert = alerts.add();
		alert.setValue("alertkey", "STORM1");
		alert.setValue("productcode", "WIND");
		for (int i = 0; i < 2; i++)
			alert.getMboSet("ALERTIMPACTS").add().setValue("objectid", "COAST:WXORG");
		alerts.save();

		alerts = server.getMboSet("CURRENTALERTS", user);
		alerts.setWhere("alertkey = 'STORM1'");
		alert = alerts.getMbo(0);
		MboSetRemote impacts = alert.getMboSet("ALERTIMPACTS");
		assertEquals("COAST", impacts.getMbo(0).getString("zone"));
		alert.delete();
		assertTrue(impacts.getMbo(0).toBeDeleted() && impacts.getMbo(1).toBeDeleted());
		alert.undelete();
		assertFalse(impacts.getMbo(0).toBeDeleted() || impacts.getMbo(1).toBeDeleted());
		alert.delete();
		alerts.save();

		MboSetRemote left = server.getMboSet("ALERTIMPACTS", user);
		left.setWhere("alertkey = 'STORM1'");
		assertTrue(left.isEmpty());
	}
}
