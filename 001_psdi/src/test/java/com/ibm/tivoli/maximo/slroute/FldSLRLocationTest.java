package com.ibm.tivoli.maximo.slroute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class FldSLRLocationTest
{
	@Test
	void aRoutesStartIsALocationWithAServiceAddress() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		long quiet = MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION;
		MboSetRemote addresses = MXServer.getMXServer().getMboSet("SERVICEADDRESS", user);
		MboRemote address = addresses.add();
		address.setValue("addresscode", "RTDEPOT", quiet);
		address.setValue("orgid", "RTORG", quiet);
		address.setValue("latitudey", 51.5, quiet);
		address.setValue("longitudex", -0.1, quiet);
		addresses.save();
		MboSetRemote locations = MXServer.getMXServer().getMboSet("LOCATIONS", user);
		for (String name : new String[] { "RTDEPOT", "RTYARD" })
		{
			MboRemote location = locations.add();
			location.setValue("location", name, quiet);
			location.setValue("siteid", "RTSITE", quiet);
			location.setValue("orgid", "RTORG", quiet);
			location.setValue("saddresscode", name.equals("RTDEPOT") ? "RTDEPOT" : "", quiet);
		}
		locations.save();

		MboRemote route = MXServer.getMXServer().getMboSet("SLROUTE", user).add();
		route.setValue("orgid", "RTORG");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> route.setValue("startlocation", "RTYARD"));
		assertEquals("scheduler#nolocationsa", e.getErrorGroup() + "#" + e.getErrorKey());
		route.setValue("startlocation", "RTDEPOT");
		assertEquals("RTDEPOT", route.getString("startlocation"));
	}
}
