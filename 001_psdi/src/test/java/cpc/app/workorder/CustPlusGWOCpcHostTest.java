package cpc.app.workorder;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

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
}
