package com.ibm.tivoli.maximo.oilandgas.certifications;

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

/** The certificate of a work order and the certificate template of a PM (PlusGFldCertNum). */
class PlusGFldCertNumTest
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
	void aWorkOrderTakesACertificateAndAPMATemplateKeptByItsId() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PLUSGCERT", "description = 'CNT template'", "description", "CNT template", "template", "1",
				"status", "ACTIVE");
		MboRemote live = OilGasTestData.once(user, "PLUSGCERT", "description = 'CNT live'", "description", "CNT live", "status", "ACTIVE");
		MboRemote workOrder = MXServer.getMXServer().getMboSet("WORKORDER", user).add();
		assertEquals("[CNT live]", listed(workOrder.getList("plusgcertnum")));
		pick(workOrder, "plusgcertnum", live);
		assertEquals(live.getLong("plusgcertid"), workOrder.getLong("plusgcertid"));
		MboRemote pm = MXServer.getMXServer().getMboSet("PM", user).add();
		assertEquals("[CNT template]", listed(pm.getList("plusgcertnum")));
		MXException e = assertThrows(MXException.class, () -> pm.setValue("plusgcertnum", "NONE"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	/** The test's certificates that the lookup lists. */
	private static String listed(MboSetRemote list) throws Exception
	{
		java.util.List<String> found = new java.util.ArrayList<String>();
		for (int i = 0; list.getMbo(i) != null; i++)
			if (list.getMbo(i).getString("description").startsWith("CNT "))
				found.add(list.getMbo(i).getString("description"));
		return found.toString();
	}
}
