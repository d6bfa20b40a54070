package cpc.app.po;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** cpc's purchase orders on cpc's host (-Dhost.customer=cpc). */
class CustPOCpcHostTest
{
	@Test
	void aPurchaseOrderOfEachApplicationIsNumberedByItsKeyAndTakesTheBuyersDepartment() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo buyer = server.getUserInfo("POBUYER");
		sql("insert into person (personuid, personid, f_dept) values (next value for maxseq, '" + buyer.getPersonId() + "', '6K20')");
		String[] numbers = new String[3];
		String[] apps = { "F_PO1", "F_PO1", "F_PO2" };
		for (int i = 0; i < apps.length; i++)
		{
			MboSetRemote orders = server.getMboSet("PO", buyer);
			orders.setApp(apps[i]);
			orders.setInsertSite("M50");
			orders.setInsertOrg("CPC");
			MboRemote order = orders.add();
			assertEquals("6K20", order.getString("f_applydept"));
			orders.save();
			assertEquals(apps[i].substring(4), order.getString("f_potype"));
			numbers[i] = order.getString("ponum");
		}

		assertTrue(numbers[0].matches("P1\\d{6}") && numbers[1].matches("P1\\d{6}") && numbers[2].matches("P2\\d{6}"), String.join(",", numbers));
		assertNotEquals(numbers[0], numbers[1]);
	}

	@Test
	void aPurchaseOrderOfTheHostsOwnApplicationIsAddedAndTakesTheBuyersDepartment() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo buyer = server.getUserInfo("POHOST");
		sql("insert into person (personuid, personid, f_dept) values (next value for maxseq, '" + buyer.getPersonId() + "', '6K30')");
		MboSetRemote orders = server.getMboSet("PO", buyer);
		orders.setApp("PO");
		orders.setInsertSite("M50");
		orders.setInsertOrg("CPC");
		MboRemote order = orders.add();
		assertEquals("6K30", order.getString("f_applydept"));
		assertEquals(buyer.getLoginID(), order.getString("purchaseagent"));
	}

	@Test
	void aLineNumberThatCpcDeclaresAgainKeepsTheHostsRule() throws Exception
	{
		MboSetRemote lines = MXServer.getMXServer().getMboSet("POLINE", MXServer.getMXServer().getSystemUserInfo());
		lines.add().setValue("polinenum", 1);
		MboRemote second = lines.add();

		MXApplicationException e = assertThrows(MXApplicationException.class, () -> second.setValue("polinenum", 1));
		assertEquals("po#sameLineNumber", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
