package com.ibm.tivoli.maximo.oilandgas.mbo;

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

/** The site of a certificate or an audit (PlusGFldBasicMboSiteID). */
class PlusGFldBasicMboSiteIDTest
{
	@Test
	void aSiteChosenFromTheActiveSitesBringsItsOrganisationAndAnUnknownOneIsRefused() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "ORGANIZATION", "orgid = 'SNTORG'", "orgid", "SNTORG");
		MboRemote site = OilGasTestData.once(user, "SITE", "siteid = 'SNTSITE'", "siteid", "SNTSITE", "orgid", "SNTORG");
		MboRemote certificate = MXServer.getMXServer().getMboSet("PLUSGCERT", user).add();
		MboSetRemote listed = certificate.getList("siteid");
		listed.setWhere("siteid = 'SNTSITE'");
		pick(certificate, "siteid", listed.getMbo(0));
		assertEquals("SNTORG", certificate.getString("orgid"));
		assertEquals(site.getString("siteid"), certificate.getString("siteid"));
		MXException e = assertThrows(MXException.class, () -> certificate.setValue("siteid", "NOWHERE"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
