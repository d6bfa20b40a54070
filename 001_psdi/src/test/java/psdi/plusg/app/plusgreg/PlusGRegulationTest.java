package psdi.plusg.app.plusgreg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.plusg.app.asset.PlusGAssetRemote;
import psdi.plusg.app.item.PlusGItem;
import psdi.plusg.app.jobplan.PlusGJobPlanRemote;
import psdi.plusg.app.pm.PlusGPM;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Regulations: a key of the system level stays the system's. */
class PlusGRegulationTest
{
	@Test
	void anAssetTakesARegulationOnce() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PLUSGREGULATION", "regulationid = 'PUWER9'", "regulationid", "PUWER9", "orgid", OilGasTestData.ORG);
		MboRemote asset = OilGasTestData.once(user, "ASSET", "assetnum = 'C9'", "assetnum", "C9", "siteid", OilGasTestData.SITE);
		MboSetRemote regulations = asset.getMboSet("PLUSGASSETREG");
		regulations.add().setValue("regulationid", "PUWER9");

		MXApplicationException e = assertThrows(MXApplicationException.class, () -> regulations.add().setValue("regulationid", "PUWER9"));
		assertEquals("plusgreg#regalreadyassocasset", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void anItemCopiesNoRowOfARegulationForLocations() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PLUSGREGULATION", "regulationid = 'REG20-LOC'", "regulationid", "REG20-LOC", "status", "ACTIVE", "appliesto", "LOCATION");
		MboRemote item = OilGasTestData.once(user, "ITEM", "itemnum = 'VALVE20'", "itemnum", "VALVE20");
		MboSetRemote selected = MXServer.getMXServer().getMboSet("PLUSGREGULATION", user);
		selected.setWhere("regulationid = 'REG20-LOC'");
		selected.getMbo(0).select();
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> ((PlusGItem) item).copyRegulations(selected));
		assertEquals("plusgreg#regitemonly", e.getErrorGroup() + "#" + e.getErrorKey());
		assertEquals(0, item.getMboSet("PLUSGITEMREG").count());
	}

	@Test
	void anAssetPmJobPlanOrWorkOrderCopiesNoRowOfARegulationForLocations() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PLUSGREGULATION", "regulationid = 'REG20-LOC'", "regulationid", "REG20-LOC", "status", "ACTIVE", "appliesto", "LOCATION");
		MboSetRemote selected = MXServer.getMXServer().getMboSet("PLUSGREGULATION", user);
		selected.setWhere("regulationid = 'REG20-LOC'");
		selected.getMbo(0).select();
		MboRemote asset = OilGasTestData.once(user, "ASSET", "assetnum = 'C20'", "assetnum", "C20", "siteid", OilGasTestData.SITE);
		MboRemote pm = OilGasTestData.once(user, "PM", "pmnum = 'PM20'", "pmnum", "PM20", "siteid", OilGasTestData.SITE);
		MboRemote jobPlan = OilGasTestData.once(user, "JOBPLAN", "jpnum = 'JP20'", "jpnum", "JP20");
		MboRemote wo = OilGasTestData.once(user, "WORKORDER", "wonum = 'W20'", "wonum", "W20", "siteid", OilGasTestData.SITE);
		assertThrows(MXApplicationException.class, () -> ((PlusGAssetRemote) asset).copyRegulations(selected));
		assertThrows(MXApplicationException.class, () -> ((PlusGPM) pm).copyRegulations(selected));
		assertThrows(MXApplicationException.class, () -> ((PlusGJobPlanRemote) jobPlan).copyRegulations(selected));
		assertThrows(MXApplicationException.class, () -> ((PlusGWORemote) wo).copyRegulations(selected));
		assertEquals("0|0|0|0", asset.getMboSet("PLUSGASSETREG").count() + "|" + pm.getMboSet("PLUSGPMREG").count() + "|"
				+ jobPlan.getMboSet("PLUSGJOBPLANREG").count() + "|" + wo.getMboSet("PLUSGWOREG").count());
	}

	@Test
	void anOrganisationMayNotTakeTheKeyOfASystemRegulation() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote regulations = MXServer.getMXServer().getMboSet("PLUSGREGULATION", user);
		regulations.add().setValue("regulationid", "OSHA9");
		regulations.save();

		regulations = MXServer.getMXServer().getMboSet("PLUSGREGULATION", user);
		MboRemote orgLevel = regulations.add();
		orgLevel.setValue("regulationid", "OSHA9");
		orgLevel.setValue("orgid", OilGasTestData.ORG);
		MXApplicationException e = assertThrows(MXApplicationException.class, regulations::save);
		assertEquals("plusgreg#RegExistsAtSystemLevel", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aRegulationsChangeStatusDialogRecordsTheChangeInItsHistory() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote regulations = MXServer.getMXServer().getMboSet("PLUSGREGULATION", user);
		MboRemote regulation = regulations.add();
		regulation.setValue("regulationid", "REG51");
		regulations.save();
		MboRemote dialog = regulation.getMboSet("$status", "PLUSGREGCHANGESTATUS", "").add();
		dialog.setValue("status", "ACTIVE");
		dialog.setValue("statdate", MXServer.getMXServer().getDate());
		((NonPersistentMboSetRemote) dialog.getThisMboSet()).execute();
		MboSetRemote history = regulation.getMboSet("PLUSGREGSTAT");
		assertEquals("ACTIVE", history.getMbo(history.count() - 1).getString("status"));
		assertEquals(user.getPersonId(), history.getMbo(history.count() - 1).getString("changeby"));
	}
}
