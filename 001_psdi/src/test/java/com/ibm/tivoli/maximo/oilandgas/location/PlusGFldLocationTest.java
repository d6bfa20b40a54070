package com.ibm.tivoli.maximo.oilandgas.location;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** An audit's location (PlusGFldLocation). */
class PlusGFldLocationTest
{
	@Test
	void aLocationIsKeptByItsIdAndAnUnknownOneIsRefused() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote location = OilGasTestData.once(user, "LOCATIONS", "location = 'AUDLOC-1'", "location", "AUDLOC-1", "orgid", OilGasTestData.ORG,
				"siteid", OilGasTestData.SITE);
		MboSetRemote audits = MXServer.getMXServer().getMboSet("PLUSGAUDIT", user);
		MboRemote audit = audits.add();
		pick(audit, "location", location);
		assertEquals(location.getLong("locationsid"), audit.getLong("locationsid"));
		MXException e = assertThrows(MXException.class, () -> audit.setValue("location", "NOWHERE"));
		assertEquals("locations#NotValidLoc", e.getErrorGroup() + "#" + e.getErrorKey());
		audit.setValueNull("location");
		assertEquals(true, audit.isNull("locationsid"));
	}
}
