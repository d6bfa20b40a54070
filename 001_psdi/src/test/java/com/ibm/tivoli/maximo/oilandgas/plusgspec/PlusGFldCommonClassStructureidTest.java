package com.ibm.tivoli.maximo.oilandgas.plusgspec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A certificate's classification (PlusGFldCommonClassStructureid). */
class PlusGFldCommonClassStructureidTest
{
	@Test
	void aClassificationDescribesTheCertificateAndAnUnknownOneIsRefused() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "CLASSSTRUCTURE", "classstructureid = 'CSNT'", "classstructureid", "CSNT", "classificationid", "CSNT",
				"hierarchypath", "EQUIPMENT \\ CSNT");
		MboRemote certificate = MXServer.getMXServer().getMboSet("PLUSGCERT", user).add();
		certificate.setValue("classstructureid", "CSNT");
		assertEquals("EQUIPMENT \\ CSNT", certificate.getString("description"));
		MXException e = assertThrows(MXException.class, () -> certificate.setValue("classstructureid", "NONE"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
