package com.ibm.tivoli.maximo.oilandgas.locationprofile;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The location profile of a benefit (PlusGFldLocationProfile). */
class PlusGFldLocationProfileTest
{
	@Test
	void aBenefitTakesAnActiveProfileOfItsSiteKeptByItsId() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote profiles = MXServer.getMXServer().getMboSet("PLUSGLOCPROF", user);
		MboRemote draft = profiles.add();
		MboRemote active = profiles.add();
		for (MboRemote profile : new MboRemote[] { draft, active })
		{
			profile.setValue("orgid", OilGasTestData.ORG);
			profile.setValue("siteid", OilGasTestData.SITE);
		}
		profiles.save();
		((StatefulMboRemote) active).changeStatus("ACTIVE", MXServer.getMXServer().getDate(), "");
		profiles.save();
		MboRemote benefit = MXServer.getMXServer().getMboSet("PLUSGBENEFIT", user).add();
		benefit.setValue("orgid", OilGasTestData.ORG);
		benefit.setValue("siteid", OilGasTestData.SITE);
		MboSetRemote listed = benefit.getList("profnum");
		java.util.List<String> numbers = new java.util.ArrayList<String>();
		for (int i = 0; listed.getMbo(i) != null; i++)
			numbers.add(listed.getMbo(i).getString("profnum"));
		assertEquals(true, numbers.contains(active.getString("profnum")));
		assertEquals(false, numbers.contains(draft.getString("profnum")));
		pick(benefit, "profnum", active);
		assertEquals(active.getLong("plusglocprofid"), benefit.getLong("plusglocprofid"));
		MXException e = assertThrows(MXException.class, () -> benefit.setValue("profnum", "NONE"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
