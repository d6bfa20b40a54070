package com.ibm.tivoli.maximo.srvad.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.weather.WeatherForecastLookup;
import com.ibm.tivoli.maximo.weather.WeatherUtils;

import com.ibm.tivoli.maximo.srvad.app.wo.WOServiceAddressRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Service addresses: their coordinates, a work order's address copied from one, a location's. */
class ServiceAddressTest
{
	@Test
	void anAddressNeedsBothCoordinatesInRangeAndAWorkOrderCopiesIt() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote addresses = MXServer.getMXServer().getMboSet("SERVICEADDRESS", user);
		MboRemote address = addresses.add();
		address.setValue("addresscode", "SATEST1");
		address.setValue("streetaddress", "1 Pump Road");
		address.setValue("latitudey", 51.5);
		MXApplicationException range = assertThrows(MXApplicationException.class, () -> address.setValue("longitudex", 200.0));
		assertEquals("mapcontrol#invalidlongitute", range.getErrorGroup() + "#" + range.getErrorKey());
		MXApplicationException half = assertThrows(MXApplicationException.class, addresses::save);
		assertEquals("srvad#bothlatandlng", half.getErrorGroup() + "#" + half.getErrorKey());
		address.setValue("longitudex", -0.12);
		addresses.save();

		MboRemote woAddress = MXServer.getMXServer().getMboSet("WOSERVICEADDRESS", user).add();
		((WOServiceAddressRemote) woAddress).copyDataFromServiceAddress(address);
		assertEquals("SATEST1", woAddress.getString("saddresscode"));
		assertEquals("1 Pump Road", woAddress.getString("streetaddress"));
		assertEquals(-0.12, woAddress.getDouble("longitudex"));
	}

	@Test
	void aWorkOrderWithoutAnAddressIsLookedUpAtItsLocationsAddress() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote addresses = server.getMboSet("SERVICEADDRESS", user);
		MboRemote address = addresses.add();
		address.setValue("addresscode", "SADEPOT");
		address.setValue("orgid", "SAORG");
		address.setValue("latitudey", 52.1);
		address.setValue("longitudex", 4.3);
		addresses.save();
		MboSetRemote locations = server.getMboSet("LOCATIONS", user);
		MboRemote location = locations.add();
		location.setValue("location", "SADEPOT1");
		location.setValue("siteid", "SASITE");
		location.setValue("orgid", "SAORG");
		location.setValue("saddresscode", "SADEPOT");
		locations.save();
		MboSetRemote wos = server.getMboSet("WORKORDER", user);
		MboRemote wo = wos.add();
		wo.setValue("wonum", "SAWO1");
		wo.setValue("siteid", "SASITE");
		wo.setValue("location", "SADEPOT1", 2L);
		wos.save();

		Date now = server.getDate();
		WeatherForecastLookup lookup = WeatherUtils.getWeatherLookup(wo.getUniqueIDValue(), now, new Date(now.getTime() + 3600000L), user);
		assertTrue(lookup.hasLookupData());
		assertEquals(52.1, lookup.getAddress().getLatitude());
	}
}
