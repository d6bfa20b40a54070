package psdi.plusg.app.workorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.plusg.app.PlusGExtTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;

/**
 * The O&G work order classes on the default host: drilling, action tracking, improvement, bypass, change,
 * activity, MOC request, the MOC's lists, the work package and the O&G fields of a work order.
 */
class PlusGWOClassesTest
{
	private static MboRemote saved(UserInfo user, String object) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, user);
		MboRemote wo = set.add();
		wo.setValue("siteid", OilGasTestData.SITE);
		wo.setValue("orgid", OilGasTestData.ORG);
		wo.setValue("description", "Inspect the flare tip");
		set.save();
		MboSetRemote read = MXServer.getMXServer().getMboSet(object, user);
		read.setWhere("wonum = '" + wo.getString("wonum") + "'");
		return read.getMbo(0);
	}

	@Test
	void eachWorkOrderClassIsMadeAndReadAsItsOwnClass() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote drilling = saved(user, "PLUSGDRL");
		assertEquals(PlusGDrillingCompletion.class, drilling.getClass());
		assertEquals("PLUSGDRL", drilling.getString("woclass"));
		MboRemote action = saved(user, "PLUSGACT");
		assertEquals("PLUSGACT", action.getString("woclass"));
		assertEquals(user.getPersonId(), action.getString("plusgsafmtgenteredbyid"));
		MboRemote improvement = saved(user, "PLUSGIMPROVE");
		assertEquals("PLUSGIMP", improvement.getString("woclass"));
		assertEquals(0.0, improvement.getDouble("plusgestatapprcost"));
	}

	@Test
	void aMOCClosesOnlyOnceItsReviewersHaveReviewed() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote moc = saved(user, "PLUSGMOC");
		MboRemote reviewer = moc.getMboSet("PLUSGMOCRVLST").add();
		reviewer.setValue("reviewer", user.getPersonId());
		assertEquals(moc.getString("wonum"), reviewer.getString("wonum"));
		moc.getThisMboSet().save();

		MXApplicationException open = assertThrows(MXApplicationException.class,
				() -> ((StatefulMboRemote) moc).changeStatus("CLOSE", MXServer.getMXServer().getDate(), ""));
		assertEquals("plusgwo#notCompletedReviewedApprovedAuthorized", open.getErrorGroup() + "#" + open.getErrorKey());

		moc.getMboSet("PLUSGMOCRVLST").getMbo(0).setValue("reviewed", true);
		((StatefulMboRemote) moc).changeStatus("CLOSE", MXServer.getMXServer().getDate(), "");
		assertEquals("CLOSE", moc.getString("status"));
	}

	@Test
	void aWorkOrderRefusesAnUnknownRequestForWorkOrAsset() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote wo = saved(user, "WORKORDER");
		assertThrows(MXApplicationException.class, () -> wo.setValue("plusgrfwnum", "NO-RFW"));
		assertThrows(MXApplicationException.class, () -> wo.setValue("assetnum", "NO-ASSET"));
	}

	private static MboRemote activeStandardAction(UserInfo user, String num) throws Exception
	{
		MboSetRemote actions = MXServer.getMXServer().getMboSet("PLUSGSTDACT", user);
		MboRemote action = actions.add();
		action.setValue("stdactnum", num);
		actions.save();
		((StatefulMboRemote) action).changeStatus("ACTIVE", MXServer.getMXServer().getDate(), "");
		actions.save();
		return action;
	}

	@Test
	void aBypassReviewActionKeepsOneAnswer() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote bypass = saved(user, "PLUSGBYPASS");
		MboRemote action = bypass.getMboSet("PLUSGBYPREVACT").add();
		action.setValue("plusgstdactid", activeStandardAction(user, "BYP-GAS").getString("plusgstdactid"));
		bypass.getThisMboSet().save();
		action.setValue("yes", true);
		action.setValue("no", true);
		assertFalse(action.getBoolean("yes"));
		assertEquals("BYP-GAS", action.getString("stdactnum"));
	}

	@Test
	void aChangeWorkOrderWithARelatedRecordCannotBeDeleted() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboRemote change = saved(user, "WOCHANGE");
		MboRemote related = change.getMboSet("PLUSGRELATEDRECORD").add();
		related.setValue("relatedreckey", saved(user, "WOCHANGE").getString("wonum"));
		change.getThisMboSet().save();
		MXApplicationException refused = assertThrows(MXApplicationException.class, () -> change.delete());
		assertEquals("WoNoDeleteRelatedRecord", refused.getErrorKey());
	}

	@Test
	void theTasksOfAWorkOrderAreNumberedFromTheSeedByTheInterval() throws Exception
	{
		MboRemote wo = saved(OilGasTestData.user(), "WORKORDER");
		MboSetRemote tasks = wo.getMboSet("WOACTIVITY");
		assertEquals(10, tasks.add().getInt("taskid"));
		assertEquals(20, tasks.add().getInt("taskid"));
		wo.getThisMboSet().save();
		assertEquals("ACTIVITY", wo.getMboSet("WOACTIVITY").getMbo(0).getString("woclass"));
	}

	@Test
	void aPlannedMaterialTakesItsItemsCertificatesOnce() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote types = MXServer.getMXServer().getMboSet("PLUSGPERTYPE", user);
		MboRemote type = types.add();
		type.setValue("pertypenum", "MILL-WP");
		type.setValue("materialcert", true);
		types.save();
		MboRemote item = OilGasTestData.once(user, "ITEM", "itemnum = 'GSK-WP'", "itemnum", "GSK-WP", "itemsetid", "SET1");
		MboRemote itemCert = item.getMboSet("PLUSGITEMCERT").add();
		itemCert.setValue("pertypenum", "MILL-WP");
		itemCert.setValue("pertypeid", type.getString("plusgpertypeid"));
		item.getThisMboSet().save();

		MboRemote wo = saved(user, "WORKORDER");
		MboRemote material = wo.getMboSet("WPMATERIAL").add();
		material.setValue("itemsetid", "SET1");
		material.setValue("itemnum", "GSK-WP");
		MboSetRemote certs = material.getMboSet("PLUSGWPMATCERT");
		assertEquals("MILL-WP", certs.getMbo(0).getString("pertypenum"));
		MboRemote again = certs.add();
		MXApplicationException refused = assertThrows(MXApplicationException.class,
				() -> again.setValue("pertypeid", type.getString("plusgpertypeid")));
		assertEquals("alreadyAssociated", refused.getErrorKey());
	}

	@Test
	void plannedLabourRefusesAnUnknownQualification() throws Exception
	{
		MboRemote labour = saved(OilGasTestData.user(), "WORKORDER").getMboSet("WPLABOR").add();
		assertThrows(MXApplicationException.class, () -> labour.setValue("plusgqualificationid", "NOQUAL"));
	}

	@Test
	void anActionTrackingAssetLineNeedsAnAssetOrAStandardAction() throws Exception
	{
		MboRemote action = saved(OilGasTestData.user(), "PLUSGACT");
		action.getMboSet("PLUSGWOASSET").add().setValue("description", "Check the seals");
		MXApplicationException refused = assertThrows(MXApplicationException.class, () -> action.getThisMboSet().save());
		assertEquals("selectAssetStdAction", refused.getErrorKey());
	}

	@Test
	void anApprovedImprovementTakesItsPlannedBenefitsAsActuals() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote benefits = MXServer.getMXServer().getMboSet("PLUSGBENEFIT", user);
		MboRemote benefit = benefits.add();
		benefit.setValue("bennum", "BEN-IMP");
		benefits.save();
		MboRemote improvement = saved(user, "PLUSGIMPROVE");
		MboRemote planned = improvement.getMboSet("PLUSGLISTIMPBEN").add();
		planned.setValue("plusgbenefitid", benefit.getString("plusgbenefitid"));
		planned.setValue("estben", 250);
		planned.setValue("estbenunits", "USD");
		assertThrows(MXApplicationException.class, () -> improvement.getMboSet("PLUSGACTBENEFIT").add());
		improvement.getThisMboSet().save();
		((StatefulMboRemote) improvement).changeStatus("APPR", MXServer.getMXServer().getDate(), "");
		assertEquals(250, improvement.getDouble("plusgestatapprben"));
		improvement.getThisMboSet().save();
		MboSetRemote read = MXServer.getMXServer().getMboSet("PLUSGIMPROVE", user);
		read.setWhere("wonum = '" + improvement.getString("wonum") + "'");
		PlusGImprovementRemote approved = (PlusGImprovementRemote) read.getMbo(0);
		approved.getMboSet("PLUSGLISTIMPBEN").getMbo(0).select();
		approved.copyPlanBenefitsToActBenefitSet(approved.getMboSet("PLUSGLISTIMPBEN"));
		assertEquals(250, approved.getMboSet("PLUSGACTBENEFIT").getMbo(0).getDouble("actben"));
	}

	@Test
	void aMOCRequestRaisesAnInvestigation() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		OilGasTestData.once(user, "SYNONYMDOMAIN", "valueid = 'TKCLASS|INVESTIGATION'", "domainid", "TKCLASS",
				"maxvalue", "INVESTIGATION", "value", "INVESTIGATION", "valueid", "TKCLASS|INVESTIGATION");
		PlusGMOCRequestRemote request = (PlusGMOCRequestRemote) saved(user, "PLUSGMOCREQUEST");
		assertEquals("PLUSGMCR", request.getString("woclass"));
		MboRemote investigation = request.createInvestigation();
		assertEquals(request.getString("wonum"), investigation.getString("origrecordid"));
		assertTrue(request.getBoolean("hasfollowupwork"));
	}

	@Test
	void aMOCReviewItemKeepsOneAnswer() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote moc = saved(user, "PLUSGMOC");
		MboRemote action = moc.getMboSet("PLUSGMOCREVACT").add();
		action.setValue("plusgstdactid", activeStandardAction(user, "MOC-HAZOP").getString("plusgstdactid"));
		MboRemote item = action.getMboSet("PLUSGMOCREVITEM").add();
		moc.getThisMboSet().save();
		item.setValue("notapplicable", true);
		item.setValue("yes", true);
		assertFalse(item.getBoolean("notapplicable"));
		assertEquals(action.getString("plusgstdactid"), item.getString("plusgstdactid"));
	}

	@Test
	void aWorkOrderRefusesUnknownProcedureShiftLogAndDefect() throws Exception
	{
		MboRemote wo = saved(OilGasTestData.user(), "WORKORDER");
		for (String attribute : new String[] { "plusgprocnum", "plusgshiftnum", "plusgdefectref", "plusgriskassessnum", "plusgbennum" })
			assertThrows(MXApplicationException.class, () -> wo.setValue(attribute, "NO-SUCH"), attribute);
	}

	@Test
	void aWorkOrderKeepsAReasonOnlyWhileItDeviatesFromSchedule() throws Exception
	{
		MboRemote wo = saved(OilGasTestData.user(), "WORKORDER");
		wo.setValue("plusgscheddev", true);
		wo.setValue("plusgreasonfordev", "Weather window missed");
		wo.setValue("plusgscheddev", false);
		assertTrue(wo.isNull("plusgreasonfordev"));
		assertThrows(MXAccessException.class, () -> wo.setValue("plusgreasonfordev", "Crew late"));
	}

	@Test
	void aWorkOrderNamesOnlyAKnownDefectKPI() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "KPIMAIN", "kpiname = 'WO-BACKLOG'", "kpiname", "WO-BACKLOG");
		MboRemote wo = saved(user, "WORKORDER");
		wo.setValue("plusgdefectkpi", "WO-BACKLOG");
		MXApplicationException refused = assertThrows(MXApplicationException.class, () -> wo.setValue("plusgdefectkpi", "NO-KPI"));
		assertEquals("notvalid", refused.getErrorKey());
	}

	@Test
	void aWorkOrderTakesEachPermitTypeOnce() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote type = OilGasTestData.once(user, "PLUSGPERTYPE", "pertypenum = 'HOTWORK'", "pertypenum", "HOTWORK");
		MboRemote wo = saved(user, "WORKORDER");
		MboRemote permit = wo.getMboSet("PLUSGWOPERTYPE").add();
		permit.setValue("plusgpertypeid", type.getString("plusgpertypeid"));
		assertEquals("HOTWORK", permit.getString("pertypenum"));
		MboRemote again = wo.getMboSet("PLUSGWOPERTYPE").add();
		MXApplicationException refused = assertThrows(MXApplicationException.class,
				() -> again.setValue("plusgpertypeid", type.getString("plusgpertypeid")));
		assertEquals("alreadyAssociated", refused.getErrorKey());
	}

	@Test
	void aWorkOrderNamesOnlyAKnownAuditAndClearsItsIdWithIt() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote audit = OilGasTestData.once(user, "PLUSGAUDIT", "auditnum = 'AUD-PREP'", "auditnum", "AUD-PREP");
		MboRemote wo = saved(user, "WORKORDER");
		for (String attribute : new String[] { "plusgauditnum", "plusgprepaudnum" })
			assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> wo.setValue(attribute, "NO-AUDIT")).getErrorKey());
		wo.setValue("plusgprepaudnum", "AUD-PREP");
		wo.setValue("plusgprepaudid", audit.getString("plusgauditid"), 11L);
		wo.setValueNull("plusgprepaudnum");
		assertTrue(wo.isNull("plusgprepaudid"));
	}

	@Test
	void aMOCDatesItsClosureReviewAndRefusesAnUnknownPM() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote moc = saved(user, "PLUSGMOC");
		moc.setValue("plusgclosrevby", user.getPersonId());
		assertFalse(moc.isNull("plusgclosrevdate"));
		moc.setValueNull("plusgclosrevby");
		assertTrue(moc.isNull("plusgclosrevdate"));
		assertEquals("notValidPM", assertThrows(MXApplicationException.class, () -> moc.setValue("plusgpmnumref", "NO-PM")).getErrorKey());
	}

	@Test
	void aMOCListRowIsActionedByAPersonOrAGroupAndEachListKeepsItsOwnRows() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PERSONGROUP", "persongroup = 'MECH'", "persongroup", "MECH");
		MboRemote moc = saved(user, "PLUSGMOC");
		MboRemote row = moc.getMboSet("PLUSGMOCPRELIST").add();
		row.setValue("plusgstdactid", activeStandardAction(user, "MOC-PRE").getString("plusgstdactid"));
		row.setValue("actionbygroup", "MECH");
		row.setValue("actionby", user.getPersonId());
		assertTrue(row.isNull("actionbygroup"));
		moc.getThisMboSet().save();
		MboSetRemote read = MXServer.getMXServer().getMboSet("PLUSGMOC", user);
		read.setWhere("wonum = '" + moc.getString("wonum") + "'");
		assertEquals(1, read.getMbo(0).getMboSet("PLUSGMOCPRELIST").count());
		assertTrue(read.getMbo(0).getMboSet("PLUSGMOCPOSTLIST").isEmpty());
	}

	@Test
	void anActionTrackingSumsUpTheWorkOrdersOfItsAssetListByStatus() throws Exception
	{
		UserInfo system = OilGasTestData.user();
		UserInfo user = new UserInfo(system.getUserName(), system.getPersonId(), OilGasTestData.SITE, OilGasTestData.ORG);
		MboRemote seal = activeStandardAction(user, "ACT-SEAL");
		MboRemote action = saved(user, "PLUSGACT");
		for (String asset : new String[] { "P-701", "P-702" })
		{
			OilGasTestData.once(user, "ASSET", "assetnum = '" + asset + "'", "assetnum", asset, "siteid", OilGasTestData.SITE, "orgid", OilGasTestData.ORG);
			MboRemote line = action.getMboSet("PLUSGWOASSET").add();
			line.setValue("assetnum", asset);
			line.setValue("plusgstdactid", seal.getString("plusgstdactid"));
		}
		action.getThisMboSet().save();
		((PlusGWORemote) action).plusgGenerateWork(action.getMboSet("PLUSGWOASSET"));
		action.getThisMboSet().save();
		MboRemote generated = action.getMboSet("WORKORDER_WOASSET_ACTION").getMbo(0);
		((StatefulMboRemote) generated).changeStatus("APPR", MXServer.getMXServer().getDate(), "");
		generated.getThisMboSet().save();

		((PlusGWORemote) action).plusgAddWOStatus();
		MboSetRemote summary = action.getMboSet("PLUSGWOSTATUS");
		assertEquals(2, summary.count());
		for (int i = 0; i < 2; i++)
			assertEquals("1 50", summary.getMbo(i).getString("wonumber") + " " + summary.getMbo(i).getString("percent").substring(0, 2));
	}

	@Test
	void aBypassTakesOnlyTheListsThatItsStatusLetsUsersEdit() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote setting = OilGasTestData.once(user, "WPEDITSETTING", "orgid = 'EAGLENA' and status = 'WAPPR'", "orgid", OilGasTestData.ORG,
				"status", "WAPPR", "plusgeditbypchkl", "0", "plusgeditbyprvac", "1");
		try
		{
			MboRemote bypass = saved(user, "PLUSGBYPASS");
			String gas = activeStandardAction(user, "BYP-EDIT").getString("plusgstdactid");
			bypass.getMboSet("PLUSGBYPREVACT").add().setValue("plusgstdactid", gas);
			bypass.getThisMboSet().save();
			assertEquals(1, bypass.getMboSet("PLUSGBYPREVACT").count());
			assertThrows(MXApplicationException.class, () -> bypass.getMboSet("PLUSGBYPSTDACT").add());
		}
		finally
		{
			setting.delete();
			setting.getThisMboSet().save();
		}
	}

	@Test
	void theReviewActionsOfACancelledWorkOrderCannotChange() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote wo = saved(user, "WORKORDER");
		MboRemote review = wo.getMboSet("PLUSGWOREVACT").add();
		review.setValue("plusgstdactid", activeStandardAction(user, "WO-REV").getString("plusgstdactid"));
		wo.getThisMboSet().save();
		((StatefulMboRemote) wo).changeStatus("CAN", MXServer.getMXServer().getDate(), "");
		wo.getThisMboSet().save();
		MboSetRemote read = MXServer.getMXServer().getMboSet("WORKORDER", user);
		read.setWhere("wonum = '" + wo.getString("wonum") + "'");
		MboRemote cancelled = read.getMbo(0).getMboSet("PLUSGWOREVACT").getMbo(0);
		assertThrows(MXAccessException.class, () -> cancelled.setValue("comments", "Checked late"));
	}

	@Test
	void anOperationalActionAnswersAndCompletesTheMOCReviewActionItCameFrom() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote moc = saved(user, "PLUSGMOC");
		moc.getMboSet("PLUSGMOCREVACT").add().setValue("plusgstdactid", activeStandardAction(user, "MOC-OPS").getString("plusgstdactid"));
		moc.getThisMboSet().save();
		MboSetRemote actions = MXServer.getMXServer().getMboSet("PLUSGOPERACTION", user);
		actions.setWhere("origtable = 'PLUSGMOCREVACT' and recordid = " + moc.getString("workorderid"));
		MboRemote action = actions.getMbo(0);
		action.setValue("yes", true);
		action.setValue("no", true);
		action.setValue("completed", true);
		assertFalse(action.getBoolean("yes"));
		assertFalse(action.isNull("completeddate"));
		actions.save();
		MboSetRemote sources = MXServer.getMXServer().getMboSet("PLUSGMOCREVACT", user);
		sources.setWhere("workorderid = " + moc.getString("workorderid"));
		assertTrue(sources.getMbo(0).getBoolean("no"));
		assertTrue(sources.getMbo(0).getBoolean("completed"));
	}

	@Test
	void aReviewedImprovementNeedsItsReviewer() throws Exception
	{
		MboRemote improvement = saved(OilGasTestData.user(), "PLUSGIMPROVE");
		improvement.setValue("plusgreviewed", true);
		assertThrows(MXApplicationException.class, () -> improvement.getThisMboSet().save());
		improvement.setValue("onbehalfofid", OilGasTestData.user().getPersonId());
		improvement.getThisMboSet().save();
	}

	@Test
	void aMOCPreListTakesOnlyActiveActionsTimedBeforeTheStart() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote actions = MXServer.getMXServer().getMboSet("PLUSGSTDACT", user);
		MboRemote pre = actions.add();
		pre.setValue("stdactnum", "MOC-ISO");
		pre.setValue("timing", "PRE START");
		MboRemote post = actions.add();
		post.setValue("stdactnum", "MOC-TEST");
		post.setValue("timing", "POST START");
		actions.save();
		MboRemote row = saved(user, "PLUSGMOC").getMboSet("PLUSGMOCPRELIST").add();
		assertEquals("stdactNotActive", assertThrows(MXApplicationException.class, () -> row.setValue("stdactnum", "MOC-ISO")).getErrorKey());
		((StatefulMboRemote) pre).changeStatus("ACTIVE", MXServer.getMXServer().getDate(), "");
		((StatefulMboRemote) post).changeStatus("ACTIVE", MXServer.getMXServer().getDate(), "");
		actions.save();
		row.setValue("stdactnum", "MOC-ISO");
		assertEquals("stdactNotPre", assertThrows(MXApplicationException.class, () -> row.setValue("stdactnum", "MOC-TEST")).getErrorKey());
	}

	@Test
	void aCPReviewTakesItsDepartmentsDefaultPersonAndMailsThem() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PERSONGROUP", "persongroup = 'PIPING'", "persongroup", "PIPING");
		OilGasTestData.once(user, "PERSONGROUPTEAM", "persongroup = 'PIPING'", "persongroup", "PIPING", "respparty", user.getPersonId(),
				"resppartygroup", user.getPersonId(), "groupdefault", "1");
		OilGasTestData.once(user, "EMAIL", "personid = '" + user.getPersonId() + "'", "personid", user.getPersonId(), "emailaddress", "piping@example.org");
		MboRemote action = saved(user, "PLUSGACT");
		MboRemote review = action.getMboSet("PLUSGCPREVIEW").add();
		review.setValue("respdept", "PIPING");
		review.setValue("sendto", true);
		assertEquals(user.getPersonId(), review.getString("respperson"));
		((PlusGWORemote) action).plusgAddRecipients((PlusGCPReviewSetRemote) action.getMboSet("PLUSGCPREVIEW"));
		assertEquals("piping@example.org", ((PlusGWORemote) action).plusgGetRecipients());
	}

	@Test
	void aBypassReviewerCannotAlsoApproveIt() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote bypass = saved(user, "PLUSGBYPASS");
		bypass.getMboSet("PLUSGBYPREV").add().setValue("personid", user.getPersonId());
		bypass.getThisMboSet().save();
		MboRemote approver = bypass.getMboSet("PLUSGBYPAPPR").add();
		MXApplicationException refused = assertThrows(MXApplicationException.class, () -> approver.setValue("personid", user.getPersonId()));
		assertEquals("alreadyAssociated", refused.getErrorKey());
	}

	@Test
	void anActionTrackingSafetyMeetingNameFillsItsPersonsId() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PERSON", "personid = 'MTGLEAD'", "personid", "MTGLEAD", "displayname", "Meeting Lead");
		MboRemote action = saved(user, "PLUSGACT");
		action.setValue("plusgsafmtgagreedbyname", "Meeting Lead");
		assertEquals("MTGLEAD", action.getString("plusgsafmtgagreedbyid"));
		assertEquals("InvalidPerson", assertThrows(MXApplicationException.class, () -> action.setValue("plusgsafmtgenteredbyname", "No Such Person")).getErrorKey());
	}

	@Test
	void aWorkOrderTakesEachStandardActionOnceUnlessItMayRepeat() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote once = activeStandardAction(user, "WO-GAS");
		MboRemote repeat = activeStandardAction(user, "WO-ISO");
		repeat.setValue("canrepeat", true);
		repeat.getThisMboSet().save();
		MboRemote wo = saved(user, "WORKORDER");
		MboSetRemote actions = wo.getMboSet("PLUSGWOSTDACT");
		for (MboRemote action : new MboRemote[] { once, repeat, repeat })
			actions.add().setValue("plusgstdactid", action.getString("plusgstdactid"));
		assertEquals("alreadyAssociated", assertThrows(MXApplicationException.class, () -> actions.add().setValue("plusgstdactid", once.getString("plusgstdactid"))).getErrorKey());
	}

	@Test
	void aMOCRequestsReviewerClearedClearsTheReviewersContacts() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote request = saved(user, "PLUSGMOCREQUEST");
		request.setValue("onbehalfofid", user.getPersonId());
		request.setValue("plusgreviewerphone", "555-0101");
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> request.setValue("onbehalfofid", "NO-SUCH-PERSON")).getErrorKey());
		request.setValueNull("onbehalfofid");
		assertTrue(request.isNull("plusgreviewerphone"));
	}

	@Test
	void aNewWorkOrderTakesEachRegulationOnce() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PLUSGREGULATION", "regulationid = 'WO-REG-1'", "regulationid", "WO-REG-1", "orgid", OilGasTestData.ORG);
		MboRemote wo = MXServer.getMXServer().getMboSet("WORKORDER", user).add();
		MboSetRemote regulations = wo.getMboSet("PLUSGWOREG");
		regulations.add().setValue("regulationid", "WO-REG-1");
		assertEquals("regalreadyassocwo", assertThrows(MXApplicationException.class, () -> regulations.add().setValue("regulationid", "WO-REG-1")).getErrorKey());
	}

	@Test
	void anImprovementsBenefitNamesATaskOnlyWhenTheImprovementHasTasks() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote improvement = saved(user, "PLUSGIMPROVE");
		MboRemote benefit = improvement.getMboSet("PLUSGLISTIMPBEN").add();
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> benefit.setValue("taskid", 10)).getErrorKey());
		MboSetRemote tasks = MXServer.getMXServer().getMboSet("WORKORDER", user);
		MboRemote task = tasks.add();
		task.setValue("siteid", benefit.getString("siteid"), 11L);
		task.setValue("parent", improvement.getString("wonum"), 11L);
		task.setValue("istask", true, 11L);
		task.setValue("taskid", 10, 11L);
		tasks.save();
		benefit.setValue("taskid", 10);
		assertEquals(1, benefit.getList("taskid").count());
	}

	@Test
	void anActivityAtALocationTakesItsCriticalityAndRegulations() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PLUSGREGULATION", "regulationid = 'ACT-REG'", "regulationid", "ACT-REG", "orgid", OilGasTestData.ORG);
		MboRemote location = OilGasTestData.once(user, "LOCATIONS", "location = 'ACT-LOC'", "location", "ACT-LOC", "siteid", OilGasTestData.SITE, "plusgsafetycrit", "1");
		location.getMboSet("PLUSGLOCREG").add().setValue("regulationid", "ACT-REG");
		location.getThisMboSet().save();
		MboRemote activity = saved(user, "WORKORDER").getMboSet("WOACTIVITY").add();
		activity.setValue("siteid", OilGasTestData.SITE, 11L);
		activity.setValue("location", "ACT-LOC");
		assertTrue(activity.getBoolean("plusgsafetycrit"));
		assertEquals("ACT-REG", activity.getMboSet("PLUSGWOREG").getMbo(0).getString("regulationid"));
	}

	@Test
	void anActionTrackingLineTakesAKnownMasterPMOnlyWithAnAssetOrLocation() throws Exception
	{
		UserInfo system = OilGasTestData.user();
		UserInfo user = new UserInfo(system.getUserName(), system.getPersonId(), OilGasTestData.SITE, OilGasTestData.ORG);
		OilGasTestData.once(user, "MASTERPM", "masterpmnum = 'MPM-ACT'", "masterpmnum", "MPM-ACT");
		OilGasTestData.once(user, "ASSET", "assetnum = 'MPM-P1'", "assetnum", "MPM-P1", "siteid", OilGasTestData.SITE);
		MboSetRemote lines = saved(user, "PLUSGACT").getMboSet("PLUSGWOASSET");
		MboRemote described = lines.add();
		described.setValue("description", "Check the spares");
		assertEquals("masterPMNotAllowed", assertThrows(MXApplicationException.class, () -> described.setValue("masterpmnum", "MPM-ACT")).getErrorKey());
		MboRemote line = lines.add();
		line.setValue("assetnum", "MPM-P1");
		assertEquals("notValidMasterPM", assertThrows(MXApplicationException.class, () -> line.setValue("masterpmnum", "MPM-NONE")).getErrorKey());
		line.setValue("masterpmnum", "MPM-ACT");
		assertThrows(MXAccessException.class, () -> line.setValue("pmnum", "PM-1"));
		described.delete();
		line.setValue("plusgstdactid", activeStandardAction(user, "MPM-SEAL").getString("plusgstdactid"));
		lines.getOwner().getThisMboSet().save();
		MboSetRemote read = MXServer.getMXServer().getMboSet("PLUSGACT", user);
		read.setWhere("wonum = '" + lines.getOwner().getString("wonum") + "'");
		MboRemote readLine = read.getMbo(0).getMboSet("PLUSGWOASSET").getMbo(0);
		assertThrows(MXAccessException.class, () -> readLine.setValue("pmnum", "PM-1"));
	}

	@Test
	void anImprovementsDefectDensityIsItsLocationsDefectsOfTheYearPerReplacementCost() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		OilGasTestData.once(user, "MAXVARS", "varname = 'PLUSGDDENSCONST'", "varname", "PLUSGDDENSCONST", "varvalue", "1000");
		OilGasTestData.once(user, "LOCATIONS", "location = 'DENS-LOC'", "location", "DENS-LOC", "siteid", OilGasTestData.SITE, "plusgreplacecost", "100000");
		MboSetRemote incidents = MXServer.getMXServer().getMboSet("INCIDENT", user);
		MboRemote defect = incidents.add();
		defect.setValue("location", "DENS-LOC", 11L);
		defect.setValue("assetsiteid", OilGasTestData.SITE, 11L);
		defect.setValue("plusgisdefect", true, 11L);
		defect.setValue("reportdate", MXServer.getMXServer().getDate(), 11L);
		incidents.save();
		MboSetRemote improvements = MXServer.getMXServer().getMboSet("PLUSGIMPROVE", user);
		MboRemote improvement = improvements.add();
		improvement.setValue("siteid", OilGasTestData.SITE, 11L);
		improvement.setValue("location", "DENS-LOC");
		improvements.save();
		MboSetRemote read = MXServer.getMXServer().getMboSet("PLUSGIMPROVE", user);
		read.setWhere("wonum = '" + improvement.getString("wonum") + "'");
		assertEquals(0.01, read.getMbo(0).getDouble("plusgdefectdens"));

		OilGasTestData.once(user, "LOCATIONS", "location = 'DENS-ZERO'", "location", "DENS-ZERO", "siteid", OilGasTestData.SITE, "plusgreplacecost", "0");
		MboRemote uncosted = improvements.add();
		uncosted.setValue("siteid", OilGasTestData.SITE, 11L);
		uncosted.setValue("location", "DENS-ZERO");
		improvements.save();
		assertTrue(uncosted.isNull("plusgdefectdens"));
	}

	@Test
	void anImprovementTotalsItsOwnAndItsGroupsBenefitsAndItsDrillDownOpensTheImprovement() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote top = saved(user, "PLUSGIMPROVE");
		MboRemote below = saved(user, "PLUSGIMPROVE");
		OilGasTestData.once(user, "WOANCESTOR", "wonum = '" + below.getString("wonum") + "'", "wonum", below.getString("wonum"),
				"ancestor", top.getString("wonum"), "hierarchylevels", "1", "siteid", OilGasTestData.SITE);
		top.getMboSet("PLUSGLISTIMPBEN").add().setValue("estben", 80, 11L);
		below.getMboSet("PLUSGLISTIMPBEN").add().setValue("estben", 30, 11L);
		top.getThisMboSet().save();
		below.getThisMboSet().save();
		NonPersistentMboSetRemote own = (NonPersistentMboSetRemote) top.getMboSet("PLUSGIMPTOTALBEN");
		own.setup();
		assertEquals(80, own.getMbo(0).getDouble("est"));
		NonPersistentMboSetRemote group = (NonPersistentMboSetRemote) top.getMboSet("PLUSGIMPGRTOTBEN");
		group.setup();
		assertEquals(110, group.getMbo(0).getDouble("est"));

		MboRemote row = top.getMboSet("$drilldown", "PLUSGWODRILLDOWN", "").add();
		row.setValue("woclass", below.getString("woclass"));
		row.setValue("displaywonum", below.getString("wonum"));
		for (Object field : ((Mbo) row).getMboValue("displaywonum").getMboValueListeners())
			assertEquals("plusgimp", ((MAXTableDomain) field).getAppLink()[0]);

		below.setValue("description", "Flare tip seen from below");
		MboValueData[][] path = ((PlusGWOSet) below.getThisMboSet()).getPathToTop("PARENT", below.getString("workorderid"), new String[] { "wonum" }, 10);
		assertEquals(top.getString("wonum"), path[0][0].getData());
		assertEquals("Flare tip seen from below", below.getThisMboSet().getMbo(0).getString("description"));
	}
}
