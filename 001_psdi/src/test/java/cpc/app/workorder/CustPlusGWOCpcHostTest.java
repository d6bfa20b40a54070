package cpc.app.workorder;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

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

	@Test
	void aCorrectiveWorkOrderClosesInTheWorkOrderApplicationOnlyWithItsAbnormalityReport() throws Exception
	{
		sql("insert into locations (locationsid, location, siteid, orgid) values (next value for maxseq, 'CM-LOC', 'M50', 'CPC')",
				"insert into f_assetstatus (f_assetstatusid, wonum, siteid) values (next value for maxseq, 'CM-2', 'M50')");
		MXServer server = MXServer.getMXServer();
		MboRemote[] wo = new MboRemote[2];
		for (int i = 0; i < 2; i++)
		{
			MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
			wos.setApp("PLUSGWO");
			wos.setInsertSite("M50");
			wos.setInsertOrg("CPC");
			wo[i] = wos.add();
			wo[i].setValue("wonum", "CM-" + (i + 1), 11L);
			wo[i].setValue("location", "CM-LOC");
			wo[i].setValue("f_worktype", "CM", 11L);
			wos.save();
		}

		MXException refused = assertThrows(MXException.class, () -> ((StatefulMboRemote) wo[0]).changeStatus("CLOSE", server.getDate(), ""));
		assertEquals("未作異常彙報", refused.getErrorKey());
		((StatefulMboRemote) wo[1]).changeStatus("CLOSE", server.getDate(), "");
		wo[1].getThisMboSet().save();
		assertEquals("CLOSE", wo[1].getString("status"));
	}

	@Test
	void aWorkOrdersPlanCostsEmergencyLabourMoreFixesServiceMaterialLinesAndTakesKnownFurtherLocations() throws Exception
	{
		sql("insert into locations (locationsid, location, siteid, orgid, status) values (next value for maxseq, 'PL-L1', 'M70', 'CPC', 'OPERATING')",
				"insert into item (itemid, itemnum, itemtype) values (next value for maxseq, 'PL-T1', 'TOOL')");
		MXServer server = MXServer.getMXServer();
		MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		wos.setInsertSite("M70");
		wos.setInsertOrg("CPC");
		MboRemote wo = wos.add();
		wo.setValue("location", "PL-L1", 11L);
		wo.setValue("f_worktype", "EM", 11L);
		MboRemote labour = wo.getMboSet("WPLABOR").add();
		labour.setValue("laborhrs", 2);
		labour.setValue("quantity", 1);
		labour.setValue("displayrate", 100);
		labour.setValue("linecost", 200);
		assertEquals("300.0|300.0", labour.getDouble("linecost") + "|" + wo.getDouble("estlabcost"));

		MboRemote service = wo.getMboSet("WPSERVICE").add();
		service.setValue("linetype", "SERVICEMATERIAL");
		assertEquals("R|ST|true", service.getString("f_category") + "|" + service.getString("f_un") + "|" + service.getBoolean("directreq"));
		assertThrows(MXException.class, wos::save);
		service.setValue("description", "Scaffold material");

		MboRemote further = wo.getMboSet("MULTIASSETLOCCI").add();
		assertThrows(MXException.class, () -> further.setValue("location", "PL-NONE"));
		further.setValue("location", "PL-L1");
		wos.save();
		MboSetRemote saved = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		saved.setWhere("wonum = '" + wo.getString("wonum") + "'");
		assertEquals(300.0, saved.getMbo(0).getMboSet("WPLABOR").getMbo(0).getDouble("linecost"));

		MboRemote tool = server.getMboSet("TOOLTRANS", server.getSystemUserInfo()).add();
		tool.setValue("f_toolnum", "PL-TN1", 11L);
		tool.setValue("itemnum", "PL-T1");
		assertTrue(tool.isNull("f_toolnum"));
	}

	@Test
	void anAssetChosenOnAWorkOrderGivesItsLocationAndKeepsItsFailureCode() throws Exception
	{
		sql("insert into locations (locationsid, location, siteid, orgid, status) values (next value for maxseq, 'PL-L3', 'M70', 'CPC', 'OPERATING')",
				"insert into asset (assetuid, assetnum, siteid, orgid, location, failurecode) values (next value for maxseq, 'PL-A3', 'M70', 'CPC', 'PL-L3', 'PUMP')");
		MXServer server = MXServer.getMXServer();
		MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		wos.setInsertSite("M70");
		wos.setInsertOrg("CPC");
		MboRemote wo = wos.add();
		wo.setValue("assetnum", "PL-A3", MboConstants.NOVALIDATION);
		assertEquals("PUMP|PL-L3", wo.getString("failurecode") + "|" + wo.getString("location"));
	}

	@Test
	void aPlannedServiceIsOneActiveInTheItemSetOfTheWorkOrdersOrganisationAndAPlannedMaterialTakesItsQuantity() throws Exception
	{
		sql("insert into organization (organizationid, orgid, itemsetid) values (next value for maxseq, 'SVORG', 'SVSET')",
				"insert into serviceitems (serviceitemsid, itemnum, itemsetid, description) values (next value for maxseq, 'SV-SCAF', 'SVSET', 'Scaffolding')",
				"insert into itemorginfo (itemorginfoid, itemnum, itemsetid, orgid, status) values (next value for maxseq, 'SV-SCAF', 'SVSET', 'SVORG', 'ACTIVE')");
		MXServer server = MXServer.getMXServer();
		MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		wos.setInsertSite("M70");
		wos.setInsertOrg("SVORG");
		MboRemote wo = wos.add();
		MboRemote service = wo.getMboSet("WPSERVICE").add();
		service.setValue("linetype", "SERVICE");
		service.setValue("itemnum", "SV-SCAF");
		MboRemote material = wo.getMboSet("WPMATERIAL").add();
		material.setValue("itemqty", 2);

		assertEquals("SVSET|Scaffolding|2.0", service.getString("itemsetid") + "|" + service.getString("description") + "|" + material.getDouble("itemqty"));
	}
}
