package com.ibm.tivoli.maximo.oilandgas.plusgpol;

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

/** A work order's policy (PlusGFldPolicyNum). */
class PlusGFldPolicyNumTest
{
	@Test
	void aWorkOrdersPolicyBringsWhetherAnAssessmentActivityIsRequired() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote policy = OilGasTestData.once(user, "PLUSGPOLICY", "policynum = 'PNT-1'", "policynum", "PNT-1", "assactivityreqd", "1",
				"status", "ACTIVE");
		MboRemote workOrder = MXServer.getMXServer().getMboSet("WORKORDER", user).add();
		MboSetRemote listed = workOrder.getList("plusgpolicynum");
		listed.setWhere("policynum = 'PNT-1'");
		pick(workOrder, "plusgpolicynum", listed.getMbo(0));
		assertEquals(policy.getLong("plusgpolicyid"), workOrder.getLong("plusgpolicyid"));
		assertEquals(true, workOrder.getBoolean("plusgassactivity"));
		MXException e = assertThrows(MXException.class, () -> workOrder.setValue("plusgpolicynum", "NONE"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
