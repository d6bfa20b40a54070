package cpc.app.workorder;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** cpc's work orders on cpc's host (-Dhost.customer=cpc). */
class CustPlusGWOCpcHostTest
{
	@Test
	void twoNewWorkOrdersOfASiteTakeTwoNumbersOfItsAutokey() throws Exception
	{
		sql("insert into autokey (autokeyid, autokeyname, seed, orgid, siteid) values (87001, 'WORKORDERNUM', 4711, 'CPC', 'W50')");
		MXServer server = MXServer.getMXServer();
		MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		wos.setInsertSite("W50");
		wos.setInsertOrg("CPC");

		String first = wos.add().getString("wonum");
		String second = wos.add().getString("wonum");

		assertTrue(first.matches("W0000471\\d") && second.matches("W0000471\\d"), first + " " + second);
		assertNotEquals(first, second);
	}

	@Test
	void aWorkOrderFromAPmTakesTheCostNumberAfterTheHighestOfItsCostCenter() throws Exception
	{
		sql("insert into locations (locationsid, location, siteid, orgid) values (next value for maxseq, 'CN-LOC', 'M50', 'CPC')",
				"insert into pm (pmid, pmnum, siteid, orgid, f_costcenter) values (next value for maxseq, 'CN-PM', 'M50', 'CPC', '6B30')",
				"insert into workorder (workorderid, wonum, siteid, orgid, f_costnum) values (next value for maxseq, 'CN-OLD1', 'M50', 'CPC', '46B30140235'),"
						+ " (next value for maxseq, 'CN-OLD2', 'M50', 'CPC', '46B30141234')");
		MXServer server = MXServer.getMXServer();
		MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		wos.setInsertSite("M50");
		wos.setInsertOrg("CPC");
		MboRemote wo = wos.add();
		wo.setValue("wonum", "CN-NEW", 11L);
		wo.setValue("pmnum", "CN-PM");
		wo.setValue("location", "CN-LOC");
		wos.save();

		assertEquals("46B30141235", wo.getString("f_costnum"));
	}
}
