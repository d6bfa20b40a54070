package com.ibm.tivoli.maximo.oilandgas.mbo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The numbers of a location profile's lines (PlusGFldBasicMboNaturalNumber). */
class PlusGFldBasicMboNaturalNumberTest
{
	@Test
	void aLineIsNumberedWithAPositiveNumberThatNoOtherLineHas() throws Exception
	{
		MboSetRemote lines = MXServer.getMXServer().getMboSet("PLUSGLOCPROF", OilGasTestData.user()).add().getMboSet("PLUSGLPROFPROD");
		lines.add();
		lines.add();
		MXException e = assertThrows(MXException.class, () -> lines.getMbo(0).setValue("datanum", lines.getMbo(1).getInt("datanum")));
		assertEquals("plusgsystem#duplicatedNumber", e.getErrorGroup() + "#" + e.getErrorKey());
		e = assertThrows(MXException.class, () -> lines.getMbo(0).setValue("datanum", -1));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
		lines.getMbo(0).setValue("datanum", 9);
		assertEquals(9, lines.getMbo(0).getInt("datanum"));
	}
}
