package com.ibm.tivoli.maximo.oilandgas.plusgben;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.listed;
import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A job plan's benefit or loss (PlusGFldBenNum). */
class PlusGFldBenNumTest
{
	@Test
	void aJobPlanTakesAnActiveLossOfItsSiteWithItsQuantity() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "MEASUREUNIT", "measureunitid = 'HOURS'", "measureunitid", "HOURS");
		MboRemote loss = OilGasTestData.once(user, "PLUSGBENEFIT", "bennum = 'BNT-LOSS'", "bennum", "BNT-LOSS", "impacttype", "LOSS", "lossquantity",
				"6", "lossunits", "HOURS", "status", "ACTIVE", "orgid", OilGasTestData.ORG, "siteid", OilGasTestData.SITE);
		OilGasTestData.once(user, "PLUSGBENEFIT", "bennum = 'BNT-DRAFT'", "bennum", "BNT-DRAFT", "impacttype", "LOSS", "status", "DRAFT");
		MboRemote plan = MXServer.getMXServer().getMboSet("JOBPLAN", user).add();
		plan.setValue("orgid", OilGasTestData.ORG);
		plan.setValue("siteid", OilGasTestData.SITE);
		assertEquals("[BNT-LOSS]", listed(plan.getList("plusgbennum"), "bennum", "BNT-"));
		pick(plan, "plusgbennum", loss);
		assertEquals("6.00 HOURS", plan.getString("plusglossquantity") + " " + plan.getString("plusglossunits"));
		assertEquals(loss.getLong("plusgbenefitid"), plan.getLong("plusgbennumid"));
		MXException e = assertThrows(MXException.class, () -> plan.setValue("plusgbennum", "NONE"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
