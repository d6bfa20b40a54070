package com.ibm.tivoli.maximo.skd.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class SKDPropertyMapTest
{
	@Test
	void aSchedulerAttributeIsMappedOncePerObject() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote maps = server.getMboSet("SKDPROPERTYMAP", user);
		String[][] rows = { { "wopriority", "PRIORITY" }, { "estdur", "DURATION" } };
		for (String[] row : rows)
		{
			MboRemote map = maps.add();
			map.setValue("skdobjectname", "SKDACTIVITY");
			map.setValue("propertyname", row[0]);
			map.setValue("skdattributename", row[1]);
			map.setValue("objectname", "WORKORDER");
		}
		maps.save();

		MboRemote again = maps.add();
		again.setValue("skdobjectname", "SKDACTIVITY");
		again.setValue("propertyname", "priority2");
		again.setValue("skdattributename", "PRIORITY");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> again.setValue("objectname", "WORKORDER"));
		assertEquals("scheduler#propskdattrdupe", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
