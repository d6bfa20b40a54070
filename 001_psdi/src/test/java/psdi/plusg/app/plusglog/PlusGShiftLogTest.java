package psdi.plusg.app.plusglog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.server.MXServer;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;

/** Shift logs: a shift ends after it starts. */
class PlusGShiftLogTest
{
	@Test
	void aShiftEndingBeforeItStartsIsRefused() throws Exception
	{
		MboSetRemote logs = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOG", OilGasTestData.user());
		PlusGShiftLogRemote log = (PlusGShiftLogRemote) logs.add();
		log.setValue("shiftnum", "NIGHT7");
		log.setValue("startdate", new Date(1717279200000L));
		log.setValue("finishdate", new Date(1717250400000L));
		MXApplicationException e = assertThrows(MXApplicationException.class, log::compareDates);
		assertEquals("plusglog#invalidDate", e.getErrorGroup() + "#" + e.getErrorKey());
		log.setValue("finishdate", new Date(1717308000000L));
		log.compareDates();
	}

	@Test
	void aShiftLogNamesAKnownLogBookAssetLocationWorkOrderAndRoute() throws Exception
	{
		MboRemote log = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOG", OilGasTestData.user()).add();
		for (String attribute : new String[] { "logbooknum", "assetnum", "location", "wonum", "route" })
			assertThrows(MXApplicationException.class, () -> log.setValue(attribute, "NO-SUCH"), attribute);
	}

	@Test
	void aShiftTakesEachLossAndEachTeamMemberOnce() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PERSON", "personid = 'SHIFTOP'", "personid", "SHIFTOP", "displayname", "Shift Operator");
		MboRemote loss = OilGasTestData.once(user, "PLUSGBENEFIT", "bennum = 'SHIFTLOSS'", "bennum", "SHIFTLOSS");
		MboSetRemote logs = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOG", user);
		MboRemote log = logs.add();
		log.setValue("shiftnum", "DAY9");
		logs.save();
		MboSetRemote impacts = log.getMboSet("PLUSGSHIFTIMPACT");
		impacts.add().setValue("plusgbenefitid", loss.getString("plusgbenefitid"));
		MboSetRemote team = log.getMboSet("PLUSGSHIFTTEAM");
		team.add().setValue("personid", "SHIFTOP");
		logs.save();
		assertEquals("alreadyAssociated", assertThrows(MXApplicationException.class, () -> impacts.add().setValue("plusgbenefitid", loss.getString("plusgbenefitid"))).getErrorKey());
		assertEquals("alreadyAssociated", assertThrows(MXApplicationException.class, () -> team.add().setValue("personid", "SHIFTOP")).getErrorKey());
	}

	@Test
	void aShiftLogEntryIsCarriedOverOneWayOnly() throws Exception
	{
		MboSetRemote logs = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOG", OilGasTestData.user());
		MboRemote log = logs.add();
		log.setValue("shiftnum", "DAY10");
		MboRemote entry = log.getMboSet("PLUSGSHFTLOGENTRY").add();
		entry.setValue("description", "Pump P-101 tripped, restart on the next shift");
		entry.setValue("carryover", true);
		assertEquals(true, entry.getBoolean("carryoverflag"));
		assertEquals("DAY10", entry.getString("recordkey"));
		assertThrows(psdi.util.MXException.class, () -> entry.setValue("carryoverdate", new Date()));
		logs.save();
	}

	@Test
	void aShiftLogTakesItsTemplatesTeamAndTheTemplateInUseStays() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PERSON", "personid = 'TMPLOP'", "personid", "TMPLOP", "displayname", "Template Operator");
		MboSetRemote templates = MXServer.getMXServer().getMboSet("PLUSGSHLOGTEMPLATE", user);
		MboRemote template = templates.add();
		template.setValue("templatenum", "NIGHTS-T");
		template.setValue("controlroom", "CCR");
		template.getMboSet("PLUSGSHTEAMTEMPLATE").add().setValue("personid", "TMPLOP");
		templates.save();
		assertEquals("alreadyAssociated", assertThrows(MXApplicationException.class,
				() -> template.getMboSet("PLUSGSHTEAMTEMPLATE").add().setValue("personid", "TMPLOP")).getErrorKey());
		MboSetRemote logs = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOG", user);
		PlusGShiftLogRemote log = (PlusGShiftLogRemote) logs.add();
		log.setValue("shiftnum", "NIGHT11");
		log.applyTemplate(template);
		logs.save();
		assertEquals("CCR", log.getString("controlroom"));
		assertEquals("TMPLOP", log.getMboSet("PLUSGSHIFTTEAM").getMbo(0).getString("personid"));
		assertEquals("cannotDeleteTemplate", assertThrows(MXApplicationException.class, () -> template.delete()).getErrorKey());
	}

	@Test
	void aShiftLogAsksBeforeTakingALocationOtherThanItsAssetsAndNamesOnlyKnownIds() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "LOCATIONS", "location = 'LOG-PUMPS'", "location", "LOG-PUMPS", "siteid", OilGasTestData.SITE);
		MboRemote deck = OilGasTestData.once(user, "LOCATIONS", "location = 'LOG-DECK'", "location", "LOG-DECK", "siteid", OilGasTestData.SITE);
		MboRemote pump = OilGasTestData.once(user, "ASSET", "assetnum = 'LOG-P1'", "assetnum", "LOG-P1", "location", "LOG-PUMPS", "siteid", OilGasTestData.SITE);
		MboRemote log = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOG", user).add();
		log.setValue("siteid", OilGasTestData.SITE);
		log.setValue("assetnum", "LOG-P1");
		log.setValue("location", "LOG-DECK");
		MXApplicationException asked = assertThrows(MXApplicationYesNoCancelException.class, () -> log.setValue("locationsid", deck.getString("locationsid")));
		assertEquals("LocationChangeAssetMultiple", asked.getErrorKey());
		assertEquals("AssetChangeLocation", assertThrows(MXApplicationYesNoCancelException.class,
				() -> log.setValue("assetid", pump.getString("assetid"))).getErrorKey());
		for (String id : new String[] { "routesid", "workorderid", "assetid" })
			assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> log.setValue(id, "987654"), id).getErrorKey());
	}

	@Test
	void aShiftLogEntryNamesAKnownAssetAndLocksTheLinearFieldsOfOneThatIsNotLinear() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "ASSET", "assetnum = 'ENTRY-P1'", "assetnum", "ENTRY-P1", "siteid", OilGasTestData.SITE);
		MboRemote log = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOG", user).add();
		log.setValue("siteid", OilGasTestData.SITE);
		MboRemote entry = log.getMboSet("PLUSGSHFTLOGENTRY").add();
		assertEquals("NotValidAsset", assertThrows(MXApplicationException.class, () -> entry.setValue("assetnum", "NO-SUCH")).getErrorKey());
		entry.setValue("assetnum", "ENTRY-P1");
		assertEquals(true, entry.getMboValueData("startoffset").isReadOnly());
	}

	@Test
	void aShiftLogsSpecificationsReviewersAndEntryReviewsAndItsEntrysLinearFeatureAndQuery() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PERSON", "personid = 'LOGREV51'", "personid", "LOGREV51");
		OilGasTestData.once(user, "LINEARREFMETHOD", "lrm = 'KP51'", "lrm", "KP51");
		OilGasTestData.once(user, "ASSET", "assetnum = 'PIPE51'", "assetnum", "PIPE51", "siteid", OilGasTestData.SITE, "islinear", "1", "lrm", "KP51");
		OilGasTestData.once(user, "FEATURES", "feature = 'VALVE'", "feature", "VALVE");
		OilGasTestData.once(user, "ASSETFEATURE", "assetnum = 'PIPE51'", "assetnum", "PIPE51", "siteid", OilGasTestData.SITE, "feature", "VALVE",
				"label", "V1", "startmeasure", "100");
		OilGasTestData.once(user, "FEATURES", "feature = 'PUMP'", "feature", "PUMP");
		OilGasTestData.once(user, "ASSETFEATURE", "assetnum = 'PIPE51' and feature = 'PUMP'", "assetnum", "PIPE51", "siteid", OilGasTestData.SITE,
				"feature", "PUMP", "label", "P1", "startmeasure", "200");
		MboSetRemote logs = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOG", user);
		MboRemote log = logs.add();
		log.setValue("shiftnum", "SPEC51");
		log.setValue("siteid", OilGasTestData.SITE);
		MboRemote spec = log.getMboSet("PLUSGSHIFTLOGSPEC").add();
		assertEquals("SPEC51", spec.getString("shiftnum"));
		assertEquals(1, spec.getInt("displaysequence"));
		MboRemote reviewer = log.getMboSet("PLUSGHANDOVERREV").add();
		assertEquals("InvalidPerson", assertThrows(MXApplicationException.class, () -> reviewer.setValue("personid", "NOBODY51")).getErrorKey());
		reviewer.setValue("personid", "LOGREV51");
		MboRemote entry = log.getMboSet("PLUSGSHFTLOGENTRY").add();
		entry.setValue("assetnum", "PIPE51");
		entry.setValue("feature", "VALVE");
		assertEquals(100, entry.getDouble("startmeasure"));
		MboRemote pumpEntry = log.getMboSet("PLUSGSHFTLOGENTRY").add();
		pumpEntry.setValue("assetnum", "PIPE51");
		pumpEntry.setValue("feature", "PUMP");
		assertEquals(200, pumpEntry.getDouble("startmeasure"));
		logs.save();
		// read again, each entry keeps its own feature, and an entry changed outside its log saves
		MboSetRemote entries = MXServer.getMXServer().getMboSet("PLUSGSHFTLOGENTRY", user);
		entries.setWhere("plusgshftlogentryid in (" + entry.getUniqueIDValue() + ", " + pumpEntry.getUniqueIDValue() + ")");
		entries.setOrderBy("startmeasure");
		assertEquals("VALVE", entries.getMbo(0).getString("feature"));
		assertEquals("PUMP", entries.getMbo(1).getString("feature"));
		entries.getMbo(1).setValue("carryover", true);
		entries.save();

		MboRemote review = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOGENTRYREV", user).add();
		review.setValue("personid1", "LOGREV51");
		assertEquals("revPersonSame", assertThrows(MXApplicationException.class, () -> review.setValue("personid2", "LOGREV51")).getErrorKey());
		review.setValueNull("personid1");
		((PlusGShiftLogEntryRevRemote) review).createRev4Carryover(entry.getString("plusgshftlogentryid"), log.getString("plusgshiftlogid"), true);
		MboSetRemote revisions = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOGENTRYREV", user);
		revisions.setWhere("orgshftlogentryid = " + entry.getUniqueIDValue());
		assertEquals(1, revisions.count());
		MboRemote query = entry.getMboSet("$query", "PLUSGQRYASSETLOC", "").add();
		assertEquals("PIPE51", query.getString("assetnum"));
		assertEquals(OilGasTestData.SITE, query.getString("siteid"));
		query.setValue("qrytype", 1);
		query.setValue("qrytype", 0);
		assertEquals(false, query.isFieldFlagSet("location", MboConstants.READONLY));
		assertEquals(true, query.isFieldFlagSet("assetnum", MboConstants.READONLY));
	}
}
