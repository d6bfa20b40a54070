package com.ibm.tivoli.maximo.oilandgas.location;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueListener;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** An audit's location (PlusGFldLocation). */
class PlusGFldLocationTest
{
	/** The record chosen from the attribute's lookup, once the screen shows the field. */
	static void pick(MboRemote row, String attribute, MboRemote chosen) throws Exception
	{
		row.getString(attribute);
		for (MboValueListener field : ((Mbo) row).getMboValue(attribute).getMboValueListeners())
			if (field instanceof MAXTableDomain)
				((MAXTableDomain) field).setValueFromLookup(chosen);
	}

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
