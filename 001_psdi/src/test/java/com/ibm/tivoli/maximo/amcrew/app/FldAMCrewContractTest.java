package com.ibm.tivoli.maximo.amcrew.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class FldAMCrewContractTest
{
	@Test
	void aCrewsContractIsAnApprovedOneAndClearingItClearsItsRevision() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement())
		{
			s.execute("insert into laborview (laborviewid, contractnum, revisionnum, orgid, status) values "
					+ "(next value for maxseq, 'CC1', 2, 'CCORG', 'APPR'), (next value for maxseq, 'CC2', 0, 'CCORG', 'WAPPR')");
		}
		MboRemote crew = server.getMboSet("AMCREW", server.getSystemUserInfo()).add();
		crew.setValue("amcrew", "CONTRACT");
		crew.setValue("orgid", "CCORG");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> crew.setValue("contractnum", "CC2"));
		assertEquals("amcrew#invalidcontract", e.getErrorGroup() + "#" + e.getErrorKey());
		crew.setValue("contractnum", "CC1");
		crew.setValue("revisionnum", 2);
		crew.setValue("contractnum", "");
		assertEquals("", crew.getString("revisionnum"));
	}
}
