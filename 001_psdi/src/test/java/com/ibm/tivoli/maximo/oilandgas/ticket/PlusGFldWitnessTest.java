package com.ibm.tivoli.maximo.oilandgas.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A witness (PlusGFldWitness, PlusGFldWitnessPerson). */
class PlusGFldWitnessTest
{
	@Test
	void aKnownWitnessBringsTheirNameAddressAndPrimaryContacts() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PERSON", "personid = 'WITNT'", "personid", "WITNT", "displayname", "Wendy Witness", "city", "Aberdeen");
		OilGasTestData.once(user, "PHONE", "personid = 'WITNT'", "personid", "WITNT", "phonenum", "555-0199", "isprimary", "1");
		MboRemote witness = MXServer.getMXServer().getMboSet("PLUSGWITNESS", user).add();
		witness.setValue("witness", "WITNT");
		assertEquals("Wendy Witness|WITNT|Aberdeen|555-0199|", witness.getString("name") + "|" + witness.getString("witnessperson") + "|"
				+ witness.getString("witnesscity") + "|" + witness.getString("witnessphone") + "|" + witness.getString("witnessemail"));
		MXException e = assertThrows(MXException.class, () -> witness.setValue("witness", "NOBODY"));
		assertEquals("person#InvalidPerson", e.getErrorGroup() + "#" + e.getErrorKey());
		witness.setValueNull("witness");
		assertEquals(true, witness.isNull("name"));
	}
}
