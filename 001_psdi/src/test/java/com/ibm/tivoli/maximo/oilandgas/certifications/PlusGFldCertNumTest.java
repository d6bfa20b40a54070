package com.ibm.tivoli.maximo.oilandgas.certifications;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static com.ibm.tivoli.maximo.oilandgas.Lookups.listed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The certificate of a work order and the certificate template of a PM (PlusGFldCertNum). */
class PlusGFldCertNumTest
{
	@Test
	void aWorkOrderTakesACertificateAndAPMATemplateKeptByItsId() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PLUSGCERT", "description = 'CNT template'", "description", "CNT template", "template", "1",
				"status", "ACTIVE");
		MboRemote live = OilGasTestData.once(user, "PLUSGCERT", "description = 'CNT live'", "description", "CNT live", "status", "ACTIVE");
		MboRemote workOrder = MXServer.getMXServer().getMboSet("WORKORDER", user).add();
		assertEquals("[CNT live]", listed(workOrder.getList("plusgcertnum"), "description", "CNT "));
		pick(workOrder, "plusgcertnum", live);
		assertEquals(live.getLong("plusgcertid"), workOrder.getLong("plusgcertid"));
		MboRemote pm = MXServer.getMXServer().getMboSet("PM", user).add();
		assertEquals("[CNT template]", listed(pm.getList("plusgcertnum"), "description", "CNT "));
		MXException e = assertThrows(MXException.class, () -> pm.setValue("plusgcertnum", "NONE"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
