package psdi.plusg.app.location;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.plusg.app.PlusGExtTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** O&G locations: ISO 14224 taxonomy and in-use checks. */
class PlusGLocationTest
{
	private static MboRemote location(UserInfo user, String location) throws Exception
	{
		MboSetRemote locations = MXServer.getMXServer().getMboSet("LOCATIONS", user);
		MboRemote loc = locations.add();
		loc.setValue("location", location);
		loc.setValue("siteid", OilGasTestData.SITE);
		loc.setValue("orgid", OilGasTestData.ORG);
		locations.save();
		return loc;
	}

	@Test
	void theISO14224SectorListsItsDomainsValuesAndRefusesOthers() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		for (String[] v : new String[][] { { "PLUSGISO14224SECT", "UPSTREAM" }, { "PLUSGISO14224SECT", "MIDSTREAM" },
				{ "PLUSGISO14224INSTN", "OFFSHORE" } })
			OilGasTestData.once(user, "ALNDOMAIN", "domainid = '" + v[0] + "' and value = '" + v[1] + "'", "domainid", v[0],
					"value", v[1]);
		MboRemote loc = location(user, "SEP16");

		MboSetRemote list = loc.getList("plusgisolevelsec");
		assertEquals(2, list.count());
		loc.setValue("plusgisolevelsec", "UPSTREAM");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> loc.setValue("plusgisolevelsec", "NOSUCHSECTOR"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
		// a value of another ISO 14224 level is no sector either
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> loc.setValue("plusgisolevelsec", "OFFSHORE")).getErrorKey());
		assertEquals("UPSTREAM", loc.getString("plusgisolevelsec"));
	}

	@Test
	void aLocationOfAPermitToWorkCannotBeDeleted() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboRemote loc = location(user, "PUMP16");
		try (Connection con = MXServer.getMXServer().getDBManager().getConnection(user.getConnectionKey());
				Statement s = con.createStatement())
		{
			s.execute("insert into plusgpermitwork (plusgpermitworkid, permitworknum, location, siteid) values (16, 'PTW16', 'PUMP16', '"
					+ OilGasTestData.SITE + "')");
		}

		MXApplicationException e = assertThrows(MXApplicationException.class, loc::delete);
		assertEquals("plusgsystem#inUseByPermitToWork", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aStatusChangeTakesTheLocationToTheNewStatus() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		OilGasTestData.once(user, "SYNONYMDOMAIN", "domainid = 'LOCATIONSTATUS' and value = 'DECOMMISSIONED'", "domainid",
				"LOCATIONSTATUS", "value", "DECOMMISSIONED", "maxvalue", "DECOMMISSIONED", "defaults", "Y");
		MboRemote loc = location(user, "VALVE16");
		((StatefulMboRemote) loc).changeStatus("DECOMMISSIONED", new Date(), "taken out of service");
		assertEquals("DECOMMISSIONED", loc.getString("status"));
		assertEquals("DECOMMISSIONED", ((StatefulMboRemote) loc).getInternalStatus());
	}

	@Test
	void aFailureModeTakesOnlyAFailureCodeOfTheLocationsOrganisation() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		OilGasTestData.once(user, "FAILURELIST", "failurecode = 'PUMPS16'", "failurecode", "PUMPS16", "orgid", OilGasTestData.ORG);
		MboRemote loc = location(user, "COMP16");
		MboRemote mode = loc.getMboSet("PLUSGLOCFAILUREMODE").add();
		mode.setValue("failurecode", "PUMPS16");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> mode.setValue("failurecode", "NOSUCH16"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
		loc.getThisMboSet().save();
		assertEquals(loc.getUniqueIDValue(), mode.getLong("locationsid"));
		assertEquals("PUMPS16", loc.getMboSet("PLUSGLOCFAILUREMODE").getMbo(0).getString("failurecode"));
		MboSetRemote lists = MXServer.getMXServer().getMboSet("FAILURELIST", user);
		lists.setWhere("failurecode = 'PUMPS16'");
		MXApplicationException inUse = assertThrows(MXApplicationException.class, () -> lists.getMbo(0).delete());
		assertEquals("plusgsystem#inUseByLocation", inUse.getErrorGroup() + "#" + inUse.getErrorKey());
	}

	@Test
	void aPartJobPlanOrPMNumberOfALocationsOrAssetsFailureModeFindsThePlansOfTheOrganisationWithNoSite() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote loc = location(user, "FM55");
		try (Statement s = MXServer.getMXServer().getDBManager().getConnection(user.getConnectionKey()).createStatement())
		{
			s.execute("insert into jobplan (jobplanid, jpnum, orgid, status) values (8255, 'FM55A', 'EAGLENA', 'ACTIVE'), (8256, 'FM55B', 'EAGLENA', 'ACTIVE')");
			s.execute("insert into pm (pmid, pmnum, orgid, status) values (8255, 'FM55A', 'EAGLENA', 'ACTIVE'), (8256, 'FM55B', 'EAGLENA', 'ACTIVE')");
		}
		Mbo mode = (Mbo) loc.getMboSet("PLUSGLOCFAILUREMODE").add();
		assertEquals(2, ((MAXTableDomain) mode.getMboValue("jpnum").getMboValueListeners().get(0)).smartFind("JOBPLAN", "FM55", false).count());
		assertEquals(2, ((MAXTableDomain) mode.getMboValue("pmnum").getMboValueListeners().get(0)).smartFind("PM", "FM55", false).count());
		MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", user);
		MboRemote asset = assets.add();
		asset.setValue("assetnum", "FM55");
		asset.setValue("siteid", OilGasTestData.SITE, 11L);
		asset.setValue("orgid", OilGasTestData.ORG, 11L);
		Mbo assetMode = (Mbo) asset.getMboSet("PLUSGASSFAILUREMODE").add();
		assertEquals(2, ((MAXTableDomain) assetMode.getMboValue("jpnum").getMboValueListeners().get(0)).smartFind("JOBPLAN", "FM55", false).count());
		assertEquals(2, ((MAXTableDomain) assetMode.getMboValue("pmnum").getMboValueListeners().get(0)).smartFind("PM", "FM55", false).count());
	}

	@Test
	void aMeasurePointOfAPolicyCannotBeDeleted() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboRemote point = OilGasTestData.once(user, "MEASUREPOINT", "pointnum = 'PT16'", "pointnum", "PT16");
		MboSetRemote policies = MXServer.getMXServer().getMboSet("PLUSGPOLICY", user);
		MboRemote policy = policies.add();
		policy.setValue("policynum", "POL16", 11L);
		policy.setValue("measurepointid", point.getUniqueIDValue(), 11L);
		policies.save();
		MXApplicationException e = assertThrows(MXApplicationException.class, point::delete);
		assertEquals("plusgsystem#inUseByPolicy", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aTemporaryAssetStaysOnlyUntilADateToCome() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", user);
		MboRemote asset = assets.add();
		asset.setValue("assetnum", "TEMP16");
		asset.setValue("siteid", OilGasTestData.SITE, 11L);
		asset.setValue("plusgistemp", true);
		Date now = MXServer.getMXServer().getDate();
		asset.setValue("plusgtempuntil", new Date(now.getTime() + 86400000L));

		MXApplicationException e = assertThrows(MXApplicationException.class,
				() -> asset.setValue("plusgtempuntil", new Date(now.getTime() - 2 * 86400000L)));
		assertEquals("plusgsystem#beforeCurrentDate", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aLocationTakesARegulationForLocationsButNotOneForAssets() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PLUSGREGULATION", "regulationid = 'REG16-LOC'", "regulationid", "REG16-LOC", "status", "ACTIVE", "appliesto", "LOCATION");
		OilGasTestData.once(user, "PLUSGREGULATION", "regulationid = 'REG16-ASSET'", "regulationid", "REG16-ASSET", "status", "ACTIVE", "appliesto", "ASSET");
		MboRemote loc = location(user, "WELL16");
		MboRemote regulation = loc.getMboSet("PLUSGLOCREG").add();
		assertEquals("regloconly", assertThrows(MXApplicationException.class, () -> regulation.setValue("regulationid", "REG16-ASSET")).getErrorKey());
		regulation.setValue("regulationid", "REG16-LOC");
		loc.getThisMboSet().save();
		assertEquals("REG16-LOC", loc.getMboSet("PLUSGLOCREG").getMbo(0).getString("regulationid"));
	}

	@Test
	void aLocationCopiesNoRowOfARegulationForAssets() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PLUSGREGULATION", "regulationid = 'REG21-ASSET'", "regulationid", "REG21-ASSET", "status", "ACTIVE", "appliesto", "ASSET");
		MboRemote loc = location(user, "WELL21");
		MboSetRemote selected = MXServer.getMXServer().getMboSet("PLUSGREGULATION", user);
		selected.setWhere("regulationid = 'REG21-ASSET'");
		selected.getMbo(0).select();
		assertEquals("regloconly", assertThrows(MXApplicationException.class, () -> ((PlusGLocationRemote) loc).copyRegulations(selected)).getErrorKey());
		assertEquals(0, loc.getMboSet("PLUSGLOCREG").count());
	}

	@Test
	void aReviewActionTakesItsStandardActionsItemsAndAnOperationalAction() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboRemote action = OilGasTestData.once(user, "PLUSGSTDACT", "stdactnum = 'GAS16'", "stdactnum", "GAS16", "isrevact", "1");
		MboSetRemote items = action.getMboSet("PLUSGSTDACTREVIT");
		items.add().setValue("description", "Oxygen reading");
		items.add().setValue("description", "LEL reading");
		action.getThisMboSet().save();
		MboRemote loc = location(user, "TANK16");

		MboRemote review = loc.getMboSet("PLUSGLOCREVACT").add();
		review.setValue("stdactnum", "GAS16");
		review.setValue("plusgstdactid", action.getUniqueIDValue());
		loc.getThisMboSet().save();
		assertEquals(2, review.getMboSet("PLUSGLOCREVITEM").count());
		MboRemote operational = review.getMboSet("PLUSGOPERACTION").getMbo(0);
		assertEquals("GAS16", operational.getString("stdactnum"));
		assertEquals("TANK16", operational.getString("recnum"));
	}

	@Test
	void aLocationsCertificateIsValidUntilAfterItWasAcquiredAndItsReplacementCostIsNotNegative() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote location = OilGasTestData.once(user, "LOCATIONS", "location = 'CERT16'", "location", "CERT16", "siteid", OilGasTestData.SITE);
		MboRemote certificate = location.getMboSet("PLUSGLOCCERT").add();
		certificate.setValue("certacqu", true);
		certificate.setValue("certacqudate", new Date(MXServer.getMXServer().getDate().getTime() + 10 * 86400000L));
		// ticking certacqu opens the validity date too, which stays optional
		assertEquals("beforeComparedDate", assertThrows(MXApplicationException.class,
				() -> certificate.setValue("certacquvaldate", new Date(MXServer.getMXServer().getDate().getTime() + 5 * 86400000L))).getErrorKey());
		location.getThisMboSet().save();
		MboRemote saved = OilGasTestData.once(user, "LOCATIONS", "location = 'CERT16'").getMboSet("PLUSGLOCCERT").getMbo(0);
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> saved.setValue("certacquvaldate", new Date(MXServer.getMXServer().getDate().getTime() + 5 * 86400000L)));
		assertEquals("beforeComparedDate", e.getErrorKey());
		assertEquals("notNegative", assertThrows(MXApplicationException.class, () -> location.setValue("plusgreplacecost", -1)).getErrorKey());
	}
}
