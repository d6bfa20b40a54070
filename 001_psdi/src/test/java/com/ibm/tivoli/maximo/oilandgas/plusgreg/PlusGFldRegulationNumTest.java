package com.ibm.tivoli.maximo.oilandgas.plusgreg;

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

/** An audit finding's regulation (PlusGFldRegulationNum). */
class PlusGFldRegulationNumTest
{
	@Test
	void aFindingListsTheActiveRegulationsAndKeepsTheChosenOneByItsId() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "SITE", "siteid = 'ELSEWHR'", "siteid", "ELSEWHR", "orgid", OilGasTestData.ORG);
		OilGasTestData.once(user, "PLUSGREGULATION", "regulationid = 'RNT-ACT'", "regulationid", "RNT-ACT", "status", "ACTIVE", "siteid", "ELSEWHR");
		OilGasTestData.once(user, "PLUSGREGULATION", "regulationid = 'RNT-OLD'", "regulationid", "RNT-OLD", "status", "INACTIVE");
		MboRemote finding = MXServer.getMXServer().getMboSet("PLUSGAUDIT", user).add().getMboSet("PLUSGAUDFIND").add();
		MboSetRemote listed = finding.getList("regulationid");
		listed.setWhere("regulationid like 'RNT-%'");
		assertEquals(1, listed.count());
		pick(finding, "regulationid", listed.getMbo(0));
		assertEquals(listed.getMbo(0).getLong("plusgregulationid"), finding.getLong("plusgregulationid"));
		MXException e = assertThrows(MXException.class, () -> finding.setValue("regulationid", "NONE"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
