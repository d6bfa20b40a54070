package com.ibm.tivoli.maximo.oilandgas.mbo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A job plan test result's measure point and a location calculation's unit (PlusGFldBasicMeasurePoint, PlusGFldBasicMeasureUnit). */
class PlusGFldBasicMeasurePointTest
{
	@Test
	void aPointAndAUnitAreKnownOnesKeptByTheirIds() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote point = OilGasTestData.once(user, "MEASUREPOINT", "pointnum = 'MPNT-1'", "pointnum", "MPNT-1");
		MboRemote unit = OilGasTestData.once(user, "MEASUREUNIT", "measureunitid = 'MPNTU'", "measureunitid", "MPNTU");
		MboRemote result = MXServer.getMXServer().getMboSet("JOBPLAN", user).add().getMboSet("PLUSGJPTESTRES").add();
		result.setValue("measurepoint", "MPNT-1");
		assertEquals(point.getLong("measurepointid"), result.getLong("measurepointid"));
		MXException e = assertThrows(MXException.class, () -> result.setValue("measurepoint", "NONE"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
		MboRemote location = OilGasTestData.once(user, "LOCATIONS", "location = 'MPNT-LOC'", "location", "MPNT-LOC", "orgid", OilGasTestData.ORG,
				"siteid", OilGasTestData.SITE);
		MboRemote calculation = location.getMboSet("PLUSGLOCCALCULATE").add();
		calculation.setValue("measureunit", "MPNTU");
		assertEquals(unit.getUniqueIDValue(), calculation.getLong("measureunitid"));
		calculation.setValueNull("measureunit");
		assertEquals(true, calculation.isNull("measureunitid"));
	}
}
