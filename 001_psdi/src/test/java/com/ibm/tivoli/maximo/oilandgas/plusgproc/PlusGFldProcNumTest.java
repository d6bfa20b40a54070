package com.ibm.tivoli.maximo.oilandgas.plusgproc;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A certificate's procedure (PlusGFldProcNum). */
class PlusGFldProcNumTest
{
	@Test
	void aCertificatesProcedureIsKeptByItsIdAndAnUnknownOneIsRefused() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote procedure = OilGasTestData.once(user, "PLUSGPROCEDURE", "procnum = 'PRNT-1'", "procnum", "PRNT-1");
		MboRemote certificate = MXServer.getMXServer().getMboSet("PLUSGCERT", user).add();
		pick(certificate, "procnum", procedure);
		assertEquals(procedure.getLong("plusgprocedureid"), certificate.getLong("plusgprocedureid"));
		MXException e = assertThrows(MXException.class, () -> certificate.setValue("procnum", "NONE"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
		certificate.setValueNull("procnum");
		assertEquals(true, certificate.isNull("plusgprocedureid"));
	}
}
