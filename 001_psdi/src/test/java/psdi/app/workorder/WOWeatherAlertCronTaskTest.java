package psdi.app.workorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class WOWeatherAlertCronTaskTest
{
	static MboRemote add(MboSetRemote set, String... attributeValues) throws Exception
	{
		MboRemote mbo = set.add();
		for (int i = 0; i < attributeValues.length; i += 2)
			mbo.setValue(attributeValues[i], attributeValues[i + 1], 11L);
		return mbo;
	}

	/** A work order at a latitude and longitude, scheduled from start to finish. */
	static void workOrder(MboSetRemote wos, String wonum, String latitude, String start, String finish) throws Exception
	{
		MboRemote wo = add(wos, "wonum", wonum, "siteid", "WXSITE", "orgid", "WXORG", "schedstart", start, "schedfinish", finish);
		add(wo.getMboSet("SERVICEADDRESS"), "wonum", wonum, "siteid", "WXSITE", "latitudey", latitude, "longitudex", "-75");
	}

	/** One run of the cron task as the host runs it: an instance of it, init, then start. */
	static void run(psdi.server.SimpleCronTask task, String name) throws Exception
	{
		MboSetRemote instances = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", MXServer.getMXServer().getSystemUserInfo());
		task.setCrontaskInstance((psdi.app.system.CrontaskInstanceRemote) add(instances, "crontaskname", name, "instancename", "WX"));
		task.init();
		task.start();
	}

	static MboSetRemote alerts(UserInfo user, String wonumLike) throws Exception
	{
		MboSetRemote alerts = MXServer.getMXServer().getMboSet("WOWEATHERALERT", user);
		alerts.setWhere("wonum like '" + wonumLike + "'");
		return alerts;
	}

	/**
	 * A storm alert on a zone of 50 miles from 2030-06-01 10:00 for 3 hours: only the open work order
	 * inside the zone and scheduled in that window gets a work order weather alert; the clean-up
	 * removes the alerts that have expired and keeps it.
	 */
	@Test
	void alertReachesOpenWorkOrdersInItsZoneAndWindow() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote products = server.getMboSet("WEATHERPRODUCT", user);
		add(products, "productcode", "WXSTORM", "lifespan", "3h");
		products.save();
		MboSetRemote zones = server.getMboSet("WEATHERZONE", user);
		add(zones, "zone", "WXZ1", "orgid", "WXORG", "latitudey", "40", "longitudex", "-75", "radius", "50", "radiusuom", "MILES");
		zones.save();
		MboSetRemote impacts = server.getMboSet("WEATHERALERTIMPACT", user);
		add(impacts, "alertkey", "WXALERT1", "productcode", "WXSTORM", "objectid", "WXZ1:WXORG", "timestamp", "2030-06-01 10:00:00");
		impacts.save();
		MboSetRemote wos = server.getMboSet("WORKORDER", user);
		workOrder(wos, "WX1", "40.1", "2030-06-01 11:00:00", "2030-06-01 12:00:00"); // in the zone and window
		workOrder(wos, "WX2", "40.1", "2030-06-01 15:00:00", "2030-06-01 16:00:00"); // after the window
		workOrder(wos, "WX3", "41", "2030-06-01 11:00:00", "2030-06-01 12:00:00"); // 69 miles away
		wos.save();

		run(new PopulateWOWeatherAlertCronTask(), "WOWeatherAlert");

		MboSetRemote alerts = alerts(user, "WX%");
		assertEquals(1, alerts.count());
		MboRemote alert = alerts.getMbo(0);
		assertEquals("WX1", alert.getString("wonum"));
		assertEquals("WXZ1", alert.getString("weatherzone"));
		assertEquals("WXSTORM", alert.getString("productcode"));
		assertTrue(alert.getBoolean("active"));
		assertEquals("2030-06-01 13:00:00", alert.getString("expiredate"));

		MboSetRemote old = alerts(user, "WXOLD");
		add(old, "wonum", "WXOLD", "siteid", "WXSITE", "expiredate", "2020-01-01 00:00:00");
		old.save();
		run(new RemoveWOWeatherAlertCronTask(), "WOWeatherAlertRm");
		assertTrue(alerts(user, "WXOLD").isEmpty());
		assertEquals(1, alerts(user, "WX_").count());
	}
}
