package cpc.app.crontask;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import cpc.app.CustomTestData;
import psdi.server.MXServer;

/** cpc's cron tasks. */
class CustInvSStockCronTaskTest
{
	@Test
	void itemsAtOrBelowSafetyStockAreMailedToThePlannersOfTheirWorkOrders() throws Exception
	{
		sql("insert into item (itemnum, itemsetid, description) values ('SS-PUMP', 'CPCSET2', 'Seal kit')",
				"insert into item (itemnum, itemsetid, description) values ('SS-BOLT', 'CPCSET2', 'Bolt')",
				// 10 on hand, 5 reserved of which 1 staged: 10 - 4 = 6 <= 6
				"insert into inventory (itemnum, itemsetid, location, siteid, sstock) values ('SS-PUMP', 'CPCSET2', 'CENTRAL', 'S1', 6)",
				"insert into invbalances (itemnum, itemsetid, location, siteid, lotnum, curbal) values ('SS-PUMP', 'CPCSET2', 'CENTRAL', 'S1', 'L1', 10)",
				"insert into invlot (itemnum, itemsetid, location, siteid, lotnum, useby) values ('SS-PUMP', 'CPCSET2', 'CENTRAL', 'S1', 'L1', timestamp '2100-01-01 00:00:00')",
				"insert into invreserve (itemnum, itemsetid, location, storelocsiteid, restype, reservedqty, stagedqty, shippedqty)"
						+ " values ('SS-PUMP', 'CPCSET2', 'CENTRAL', 'S1', 'HARD', 5, 1, 0)",
				"insert into synonymdomain (synonymdomainid, domainid, maxvalue, value) values (next value for maxseq, 'RESTYPE', 'HARD', 'HARD')",
				// 50 on hand against a safety stock of 10
				"insert into inventory (itemnum, itemsetid, location, siteid, sstock) values ('SS-BOLT', 'CPCSET2', 'CENTRAL', 'S1', 10)",
				"insert into invbalances (itemnum, itemsetid, location, siteid, lotnum, curbal) values ('SS-BOLT', 'CPCSET2', 'CENTRAL', 'S1', 'L1', 50)",
				"insert into workorder (workorderid, wonum, status, f_planner) values (next value for maxseq, 'SS-W1', 'INPRG', 'SSPLANNER')",
				"insert into wpitem (wonum, itemnum, itemsetid) values ('SS-W1', 'SS-PUMP', 'CPCSET2')",
				"insert into email (emailid, personid, emailaddress) values (next value for maxseq, 'SSPLANNER', 'planner@plant.example')");
		int before = MXServer.getSentEMail().size();

		CustomTestData.runCron(new CustInvSStockCronTask(), "CUSTINVSSTOCK");

		List<String[]> sent = MXServer.getSentEMail();
		assertEquals(before + 1, sent.size());
		String[] mail = sent.get(before);
		assertEquals("planner@plant.example", mail[0]);
		assertTrue(mail[3].contains("<td>SS-PUMP</td> <td>Seal kit</td> <td>6.0</td><td>6.0</td>"), mail[3]);
		assertFalse(mail[3].contains("SS-BOLT"));
	}

	@Test
	void theAvailableBalanceCountsEachBalanceAndReservationOnceAndOnlyItsOwnSitesExpiredLots() throws Exception
	{
		sql("insert into item (itemnum, itemsetid, description) values ('SS-GASKET', 'CPCSET2', 'Gasket')",
				// 2 x 10 on hand, 3 + 2 reserved: 20 - 5 = 15 <= 20; the expired lot of site S2 is not S1's
				"insert into inventory (itemnum, itemsetid, location, siteid, sstock) values ('SS-GASKET', 'CPCSET2', 'CENTRAL', 'S1', 20)",
				"insert into invbalances (itemnum, itemsetid, location, siteid, lotnum, curbal) values ('SS-GASKET', 'CPCSET2', 'CENTRAL', 'S1', 'L1', 10),"
						+ " ('SS-GASKET', 'CPCSET2', 'CENTRAL', 'S1', 'L2', 10), ('SS-GASKET', 'CPCSET2', 'CENTRAL', 'S2', 'L9', 7)",
				"insert into invlot (itemnum, itemsetid, location, siteid, lotnum, useby) values ('SS-GASKET', 'CPCSET2', 'CENTRAL', 'S2', 'L9', timestamp '2000-01-01 00:00:00')",
				"insert into invreserve (itemnum, itemsetid, location, storelocsiteid, restype, reservedqty, stagedqty, shippedqty)"
						+ " values ('SS-GASKET', 'CPCSET2', 'CENTRAL', 'S1', 'HARD', 3, 0, 0), ('SS-GASKET', 'CPCSET2', 'CENTRAL', 'S1', 'HARD', 2, 0, 0)",
				"insert into synonymdomain (synonymdomainid, domainid, maxvalue, value) values (next value for maxseq, 'RESTYPE', 'HARD', 'HARD')",
				"insert into workorder (workorderid, wonum, status, f_planner) values (next value for maxseq, 'SS-W2', 'INPRG', 'SSPLANNER')",
				"insert into wpitem (wonum, itemnum, itemsetid) values ('SS-W2', 'SS-GASKET', 'CPCSET2')",
				"insert into email (emailid, personid, emailaddress) values (next value for maxseq, 'SSPLANNER', 'planner@plant.example')");
		int before = MXServer.getSentEMail().size();

		CustomTestData.runCron(new CustInvSStockCronTask(), "CUSTINVSSTOCK");

		List<String[]> sent = MXServer.getSentEMail();
		assertEquals(before + 1, sent.size());
		assertTrue(sent.get(before)[3].contains("<td>SS-GASKET</td> <td>Gasket</td> <td>15.0</td><td>20.0</td>"), sent.get(before)[3]);
	}
}
