package cpc.app.f_contract;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** cpc's purchase contracts on cpc's host (-Dhost.customer=cpc). */
class CustPurchViewCpcHostTest
{
	@Test
	void aServiceContractIsNumberedKeepsItsLimitAndTotalsItsNoticesClosingsAndPayments() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo buyer = server.getUserInfo("CTBUYER");
		sql("insert into person (personuid, personid, f_dept) values (next value for maxseq, '" + buyer.getPersonId() + "', 'PUR7')",
				"insert into autokey (autokeyid, autokeyname, seed) values (next value for maxseq, 'CONTRACTNUM', 41)");
		MboSetRemote contracts = server.getMboSet("PURCHVIEW", buyer);
		MboRemote contract = contracts.add();
		assertEquals("PUR7", contract.getString("f_applydept"));
		contract.setValue("f_contracttype", "3");
		contract.setValue("totalcost", 50000);
		contracts.save();
		String number = contract.getString("contractnum");
		assertTrue(number.matches("M\\d{3}0041"), number);

		sql("insert into f_wnotice (f_wnoticeid, f_wnoticenum, f_contractnum, f_time, f_wnoticecost) values (next value for maxseq, 'CT-N1', '" + number
				+ "', 1, 10000), (next value for maxseq, 'CT-N2', '" + number + "', 2, 5000)",
				"insert into f_closing (f_closingid, f_closingnum, f_contractnum, f_time, f_closingcost) values (next value for maxseq, 'CT-C1', '" + number + "', 1, 9000)",
				"insert into f_payment (f_paymentid, f_paymentnum, f_contractnum, f_period, f_paymentcost) values (next value for maxseq, 'CT-P1', '" + number + "', 1, 4000)");
		MboSetRemote stored = server.getMboSet("PURCHVIEW", buyer);
		stored.setWhere("contractnum = '" + number + "'");
		MboRemote read = stored.getMbo(0);
		assertEquals(18.0, read.getDouble("f_totalcratio"), 1e-9);
		assertEquals("15000.0|30.0|1|4000.0|1", read.getDouble("f_totalncost") + "|" + read.getDouble("f_totalnratio") + "|" + read.getInt("f_totalctime") + "|"
				+ read.getDouble("f_totalpcost") + "|" + read.getInt("f_totalpperiod"));

		MboRemote tooDear = contracts.add();
		tooDear.setValue("f_contracttype", "3");
		tooDear.setValue("totalcost", 100001);
		assertThrows(MXApplicationException.class, contracts::save);
	}

	@Test
	void aContractsStandardServiceLineIsCostedFromItsServiceItem() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo buyer = server.getUserInfo("CTLINER");
		sql("insert into person (personuid, personid, f_dept) values (next value for maxseq, '" + buyer.getPersonId() + "', 'PUR7')",
				"insert into serviceitems (serviceitemsid, itemnum, description, f_stdcost) values (next value for maxseq, 'CT-CLEAN', 'Tank cleaning', 200)");
		MboRemote contract = server.getMboSet("PURCHVIEW", buyer).add();
		contract.setValue("contractnum", "CT-LINES", 11L);
		MboRemote line = contract.getMboSet("CONTRACTLINE").add();
		line.setValue("linetype", "STDSERVICE");
		line.setValue("orderqty", 3);
		line.setValue("itemnum", "CT-CLEAN");
		assertEquals("CT-LINES|600.0", line.getString("contractnum") + "|" + line.getDouble("linecost"));
	}
}
