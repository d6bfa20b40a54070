package com.ibm.tivoli.maximo.oilandgas.ci;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static com.ibm.tivoli.maximo.oilandgas.Lookups.listed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** An action tracking record's configuration item (PlusGFldCINum). */
class PlusGFldCINumTest
{
	@Test
	void anActionTrackingRecordTakesACIThatIsNotDecommissionedAndKeepsItInUse() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote ci = OilGasTestData.once(user, "CI", "cinum = 'CINT-1'", "cinum", "CINT-1", "ciid", "9101", "status", "OPERATING");
		OilGasTestData.once(user, "CI", "cinum = 'CINT-0'", "cinum", "CINT-0", "ciid", "9100", "status", "DECOMMISSIONED");
		MboSetRemote acts = MXServer.getMXServer().getMboSet("PLUSGACT", user);
		MboRemote act = acts.add();
		assertEquals("[CINT-1]", listed(act.getList("cinum"), "cinum", "CINT-"));
		pick(act, "cinum", ci);
		assertEquals(9101, act.getInt("ciid"));
		acts.save();
		MXException e = assertThrows(MXException.class, () -> ci.delete());
		assertEquals("plusgsystem#inUseByAct", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
