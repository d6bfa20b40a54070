package com.ibm.tivoli.maximo.srvad.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.srvad.app.wo.WOServiceAddressRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Service addresses: their coordinates, and a work order's address copied from one. */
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
}
