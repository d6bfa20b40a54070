package com.ibm.tivoli.maximo.oilandgas.person;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.server.MXServer;
import psdi.util.MXException;

/** An assessment's team (PlusGFldBasicUniquePersonID). */
class PlusGFldBasicUniquePersonIDTest
{
	@Test
	void aPersonIsOnATeamOnce() throws Exception
	{
		MboSetRemote team = MXServer.getMXServer().getMboSet("PLUSGRISKASSESS", OilGasTestData.user()).add().getMboSet("PLUSGRISKTEAM");
		team.add().setValue("personid", "UPNT");
		team.add().setValue("personid", "UPNT2");
		MboRemote again = team.add();
		MXException e = assertThrows(MXException.class, () -> again.setValue("personid", "UPNT"));
		assertEquals("plusgsystem#alreadyAssociated", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
