package psdi.plusg.app.plusgptw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueListener;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Permits to work: approval and activation, gas tests, actions and counter-signatures. */
class PlusGPermitWorkTest
{
	private static UserInfo user;

	@BeforeAll
	static void approvalsRequiredAtTheOrganisation() throws Exception
	{
		user = OilGasTestData.user();
		OilGasTestData.once(user, "MAXVARS", "varname = 'PLUSGPTWAPPRREQ'", "varname", "PLUSGPTWAPPRREQ", "varvalue", "1",
				"orgid", OilGasTestData.ORG);
		MboRemote person = OilGasTestData.once(user, "PERSON", "personid = '" + user.getPersonId() + "'");
		person.setValue("plusgperissueauth", true);
		person.getThisMboSet().save();
	}

	private static PlusGPermitWorkRemote draftPermit(MboSetRemote permits) throws Exception
	{
		PlusGPermitWorkRemote permit = (PlusGPermitWorkRemote) permits.add();
		permit.setValue("description", "Hot work on the separator");
		permit.setValue("orgid", OilGasTestData.ORG);
		permit.setValue("siteid", OilGasTestData.SITE);
		permit.setValue("permitvalidity", 8);
		permit.setValue("permitunits", "HOURS");
		permits.save();
		return permit;
	}

	@Test
	void approvalWithoutApproversIsRefused() throws Exception
	{
		MboSetRemote permits = MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user);
		PlusGPermitWorkRemote permit = draftPermit(permits);
		permit.changeStatus("DRAFT", MXServer.getMXServer().getDate(), "");
		MXApplicationException e = assertThrows(MXApplicationException.class,
				() -> permit.changeStatus("APPR", MXServer.getMXServer().getDate(), ""));
		assertEquals("plusgptw#approvalRequired", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void siteCheckIsSignedOffByItsCheckerOnly() throws Exception
	{
		OilGasTestData.once(user, "PERSON", "personid = 'SITECHK2'", "personid", "SITECHK2", "status", "ACTIVE");
		MboSetRemote permits = MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user);
		PlusGPermitWorkRemote permit = draftPermit(permits);
		permit.setValue("sitecheckedby", user.getPersonId());
		permit.setValue("sitechecked", true);
		assertEquals(false, permit.isNull("sitecheckeddate"));
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> permit.setValue("sitecheckedby", "SITECHK2"));
		assertEquals("plusgsystem#authorityRequiredSignoff", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	/** The permit as a user opens it again after a status change: its child sets follow the new status. */
	private static PlusGPermitWorkRemote reopened(PlusGPermitWorkRemote permit, String status) throws Exception
	{
		permit.changeStatus(status, MXServer.getMXServer().getDate(), "");
		permit.getThisMboSet().save();
		MboSetRemote permits = MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user);
		permits.setWhere("plusgpermitworkid = " + permit.getUniqueIDValue());
		return (PlusGPermitWorkRemote) permits.getMbo(0);
	}

	/** A permit approved by the user's person, as a user opens it again. */
	private static PlusGPermitWorkRemote approvedPermit() throws Exception
	{
		PlusGPermitWorkRemote permit = draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user));
		permit.getThisMboSet().save();
		permit = reopened(permit, "DRAFT");
		MboRemote approval = permit.getMboSet("PLUSGPERWORKAPPR").add();
		approval.setValue("personid", user.getPersonId());
		approval.setValue("approved", true);
		return reopened(permit, "APPR");
	}

	/** The record chosen from the attribute's lookup, as a user picks it. */
	private static void pick(MboRemote row, String attribute, MboRemote chosen) throws Exception
	{
		for (MboValueListener field : ((Mbo) row).getMboValue(attribute).getMboValueListeners())
			if (field instanceof MAXTableDomain)
				((MAXTableDomain) field).setValueFromLookup(chosen);
	}

	@Test
	void aConditionForWorkIsTakenOncePerPermit() throws Exception
	{
		MboRemote condition = OilGasTestData.once(user, "PLUSGCFW", "cfwnum = 'SCAFFOLD'", "cfwnum", "SCAFFOLD", "usewithpermit", "1",
				"orgid", OilGasTestData.ORG, "siteid", OilGasTestData.SITE);
		PlusGPermitWorkRemote permit = draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user));
		pick(permit.getMboSet("PLUSGPERWORKCFW").add(), "cfwnum", condition);
		MXApplicationException e = assertThrows(MXApplicationException.class,
				() -> pick(permit.getMboSet("PLUSGPERWORKCFW").add(), "cfwnum", condition));
		assertEquals("plusgsystem#alreadyAssociated", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void hazardousMaterialsListOnlyHazmatHazards() throws Exception
	{
		OilGasTestData.once(user, "HAZARD", "hazardid = 'HZNOISE'", "hazardid", "HZNOISE", "hazmatenabled", "0");
		OilGasTestData.once(user, "HAZARD", "hazardid = 'HZH2S'", "hazardid", "HZH2S", "hazmatenabled", "1");
		PlusGPermitWorkRemote permit = draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user));
		MboSetRemote hazards = permit.getMboSet("PLUSGPERWORKHAZMAT").add().getList("hazardid");
		hazards.setWhere("hazardid in ('HZNOISE', 'HZH2S')");
		assertEquals("HZH2S", hazards.getMbo(0).getString("hazardid"));
		assertEquals(null, hazards.getMbo(1));
	}

	@Test
	void riskReviewLinesAreNumberedOnceAndSignedByAreaAuthorities() throws Exception
	{
		MboRemote authority = OilGasTestData.once(user, "PERSON", "personid = 'AREAAUTH'", "personid", "AREAAUTH", "plusgperareaauth", "1");
		PlusGPermitWorkRemote permit = approvedPermit();
		MboRemote review = permit.getMboSet("PLUSGPERWORKRSKREV").add();
		review.setValue("revitem", 1);
		MboSetRemote authorities = review.getList("hazverifauth");
		authorities.setWhere("personid = 'AREAAUTH'");
		pick(review, "hazverifauth", authorities.getMbo(0));
		assertEquals(authority.getUniqueIDValue(), review.getLong("hazverifauthid"));
		MXApplicationException e = assertThrows(MXApplicationException.class,
				() -> permit.getMboSet("PLUSGPERWORKRSKREV").add().setValue("revitem", 1));
		assertEquals("plusgproc#existingLineNumber", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void thePermitsLocationIsNoneOfItsFurtherLocationsAndItsRouteIsKnown() throws Exception
	{
		OilGasTestData.once(user, "LOCATIONS", "location = 'SEP-V2'", "location", "SEP-V2", "orgid", OilGasTestData.ORG,
				"siteid", OilGasTestData.SITE);
		MboRemote flare = OilGasTestData.once(user, "LOCATIONS", "location = 'FLARE-1'", "location", "FLARE-1", "orgid",
				OilGasTestData.ORG, "siteid", OilGasTestData.SITE);
		OilGasTestData.once(user, "SITE", "siteid = 'NASHUA'", "siteid", "NASHUA", "orgid", OilGasTestData.ORG);
		OilGasTestData.once(user, "LOCATIONS", "location = 'SEP-N9'", "location", "SEP-N9", "orgid", OilGasTestData.ORG,
				"siteid", "NASHUA");
		PlusGPermitWorkRemote permit = draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user));
		MXApplicationException elsewhere = assertThrows(MXApplicationException.class, () -> permit.setValue("location", "SEP-N9"));
		assertEquals("locations#NotValidLoc", elsewhere.getErrorGroup() + "#" + elsewhere.getErrorKey());
		permit.setValue("location", "SEP-V2");
		pick(permit.getMboSet("PLUSGPERWORKLOCS").add(), "location", flare);
		permit.getThisMboSet().save();
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> permit.setValue("location", "FLARE-1"));
		assertEquals("plusgptw#alreadyAssociatedMultipleLocations", e.getErrorGroup() + "#" + e.getErrorKey());
		e = assertThrows(MXApplicationException.class, () -> permit.setValue("route", "NO-ROUTE"));
		assertEquals("plusgal#NotValidAssetList", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void thePermitsAssetIsKeptByItsIdAndBringsItsLocation() throws Exception
	{
		OilGasTestData.once(user, "LOCATIONS", "location = 'SEP-V2'", "location", "SEP-V2", "orgid", OilGasTestData.ORG,
				"siteid", OilGasTestData.SITE);
		MboRemote valve = OilGasTestData.once(user, "ASSET", "assetnum = 'PSV-201'", "assetnum", "PSV-201", "location", "SEP-V2",
				"orgid", OilGasTestData.ORG, "siteid", OilGasTestData.SITE);
		PlusGPermitWorkRemote permit = draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user));
		permit.setValue("assetnum", "PSV-201");
		assertEquals(valve.getLong("assetid"), permit.getLong("assetid"));
		assertEquals("SEP-V2", permit.getString("location"));
	}

	@Test
	void aTaskBringsItsWorkOrderAndAWorkOrderWhoseStartHasPassedIsRefused() throws Exception
	{
		// another site has a task of the same number, saved first
		OilGasTestData.once(user, "SITE", "siteid = 'NASHUA'", "siteid", "NASHUA", "orgid", OilGasTestData.ORG);
		MboSetRemote elsewhere = MXServer.getMXServer().getMboSet("WORKORDER", user);
		MboRemote theirs = elsewhere.add();
		theirs.setValue("siteid", "NASHUA");
		theirs.setValue("orgid", OilGasTestData.ORG);
		elsewhere.save();
		MboSetRemote otherTasks = theirs.getMboSet("WOACTIVITY");
		MboRemote twin = otherTasks.add();
		twin.setValue("orgid", OilGasTestData.ORG);
		otherTasks.save();
		MboSetRemote workOrders = MXServer.getMXServer().getMboSet("WORKORDER", user);
		MboRemote overdue = workOrders.add();
		overdue.setValue("siteid", OilGasTestData.SITE);
		overdue.setValue("orgid", OilGasTestData.ORG);
		overdue.setValue("targstartdate", new Date(System.currentTimeMillis() - 86400000L), 11L);
		workOrders.save();
		MboSetRemote tasks = overdue.getMboSet("WOACTIVITY");
		MboRemote task = tasks.add();
		task.setValue("orgid", OilGasTestData.ORG);
		task.setValue("wonum", twin.getString("wonum"), 2L);
		tasks.save();
		PlusGPermitWorkRemote permit = draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user));
		assertEquals(task.getString("wonum"), permit.getList("wotasknum").getMbo(0).getString("wonum"));
		pick(permit, "wotasknum", task);
		assertEquals(overdue.getString("wonum"), permit.getString("wonum"));
		assertEquals(overdue.getUniqueIDValue(), permit.getLong("workorderid"));

		PlusGPermitWorkRemote other = draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user));
		other.getString("wonum"); // as its screen shows it
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> pick(other, "wonum", overdue));
		assertEquals("plusgsystem#beforeCurrentDate", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aTagOutBringsItsLocksOncePerPermitAndAPassingValveIsRefused() throws Exception
	{
		String org = OilGasTestData.ORG, site = OilGasTestData.SITE;
		OilGasTestData.once(user, "LOCATIONS", "location = 'V-101'", "location", "V-101", "orgid", org, "siteid", site);
		MboRemote passingValve = OilGasTestData.once(user, "LOCATIONS", "location = 'PV-7'", "location", "PV-7", "orgid", org,
				"siteid", site, "plusgispassvalve", "1");
		MboRemote tagOut = OilGasTestData.once(user, "TAGOUT", "tagoutid = 'T-1'", "tagoutid", "T-1", "orgid", org, "siteid", site,
				"location", "V-101", "plusgactive", "1");
		OilGasTestData.once(user, "LOCKOUT", "lockoutid = 'L2'", "lockoutid", "L2", "siteid", site);
		OilGasTestData.once(user, "TAGLOCK", "tagoutid = 'T-1'", "tagoutid", "T-1", "lockoutid", "L2", "siteid", site, "location", "V-101");
		PlusGPermitWorkRemote permit = draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user));
		MboRemote line = permit.getMboSet("PLUSGPTWLCKTG").add();
		line.getString("tagout"); // as its screen shows it
		pick(line, "tagout", tagOut);
		assertEquals("V-101", line.getMboSet("PLUSGPTWLCKTGOP").getMbo(0).getString("location"));
		MboRemote again = permit.getMboSet("PLUSGPTWLCKTG").add();
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> pick(again, "tagout", tagOut));
		assertEquals("plusgsystem#alreadyAssociated", e.getErrorGroup() + "#" + e.getErrorKey());
		e = assertThrows(MXApplicationException.class, () -> pick(again, "location", passingValve));
		assertEquals("plusgptw#cannotAddPassValve", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aLockOutOperationIsSignedOffByItsOwnIsolationAuthority() throws Exception
	{
		OilGasTestData.once(user, "PERSON", "personid = 'ISOAUTH2'", "personid", "ISOAUTH2", "plusgisolationauth", "1");
		OilGasTestData.once(user, "PERSON", "personid = 'PLAIN'", "personid", "PLAIN");
		PlusGPermitWorkRemote permit = draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user));
		MboRemote operation = permit.getMboSet("PLUSGPTWLCKTG").add().getMboSet("PLUSGPTWLCKTGOP").add();
		MboSetRemote authorities = operation.getList("deisocompleteauth");
		authorities.setWhere("personid in ('ISOAUTH2', 'PLAIN')");
		assertEquals("ISOAUTH2", authorities.getMbo(0).getString("personid"));
		assertEquals(null, authorities.getMbo(1));
		operation.setValue("deisocompleteauth", "ISOAUTH2", 2L);
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> operation.setValue("deisocomplete", true, 2L));
		assertEquals("plusgsystem#authorityRequiredSignoff", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aSiteCheckerBringsTheirPhoneAndOnlyTheyTickTheirCheck() throws Exception
	{
		OilGasTestData.once(user, "PERSON", "personid = 'CHECKER2'", "personid", "CHECKER2");
		OilGasTestData.once(user, "PHONE", "personid = 'CHECKER2'", "personid", "CHECKER2", "phonenum", "555 0222", "isprimary", "1");
		PlusGPermitWorkRemote permit = approvedPermit();
		MboRemote check = permit.getMboSet("PLUSGPERWORKSITECHK").add();
		check.setValue("personid", "CHECKER2");
		assertEquals("555 0222", check.getString("sitechkprimaryphone"));
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> check.setValue("sitechecked", true));
		assertEquals("plusgsystem#authorityRequiredSignoff", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aReviewerCannotAlsoApproveAndSignsOffOnlyTheirOwnReview() throws Exception
	{
		OilGasTestData.once(user, "PERSON", "personid = 'REVIEWER2'", "personid", "REVIEWER2");
		PlusGPermitWorkRemote permit = draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user));
		MboRemote review = permit.getMboSet("PLUSGPERWORKREV").add();
		review.setValue("personid", "REVIEWER2");
		permit.getThisMboSet().save();
		MXApplicationException e = assertThrows(MXApplicationException.class,
				() -> permit.getMboSet("PLUSGPERWORKAPPR").add().setValue("personid", "REVIEWER2"));
		assertEquals("plusgsystem#alreadyAssociated", e.getErrorGroup() + "#" + e.getErrorKey());
		e = assertThrows(MXApplicationException.class, () -> review.setValue("reviewed", true));
		assertEquals("plusgsystem#authorityRequiredSignoff", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void activationAcceptsEveryIssueAndAcceptance() throws Exception
	{
		OilGasTestData.once(user, "PHONE", "personid = '" + user.getPersonId() + "'", "personid", user.getPersonId(), "phonenum", "555 0100",
				"isprimary", "1");
		PlusGPermitWorkRemote permit = approvedPermit();
		MboRemote issue = permit.getMboSet("PLUSGPERWORKISS").add();
		issue.setValue("personid", user.getPersonId());
		assertEquals("555 0100", issue.getString("issprimaryphone"));
		issue.setValue("issued", true);
		issue.setValue("startdate", MXServer.getMXServer().getDate());
		permit = reopened(permit, "ISSUED");
		MboRemote acceptance = permit.getMboSet("PLUSGPERWORKACC").add();
		acceptance.setValue("personid", user.getPersonId());
		acceptance.setValue("accepted", true);
		permit.getThisMboSet().save();

		permit = reopened(permit, "ACTIVE");
		assertEquals("ACTIVE", permit.getString("status"));
		assertEquals(1, permit.getMboSet("PLUSGPERWORKISS").getMbo(0).getInt("isaccepted"));
		assertEquals(1, permit.getMboSet("PLUSGPERWORKACC").getMbo(0).getInt("isaccepted"));
	}

	@Test
	void gasTestIsSignedOffByItsTesterOnly() throws Exception
	{
		OilGasTestData.once(user, "PERSON", "personid = 'GASTEST2'", "personid", "GASTEST2", "status", "ACTIVE");
		OilGasTestData.once(user, "ITEM", "itemnum = 'DET-4GAS'", "itemnum", "DET-4GAS");
		MboSetRemote tests = draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user)).getMboSet("PLUSGPERWORKGASTEST");
		MboRemote mine = tests.add();
		mine.setValue("gastester", user.getPersonId());
		mine.setValue("plusgitemnum", "DET-4GAS");
		mine.setValue("oxygen", true);
		mine.setValue("oxygenmeasvalue", 20.9);
		mine.setValue("oxygen", false);
		assertEquals(true, mine.isNull("oxygenmeasvalue"));
		mine.setValue("gastested", true);
		assertEquals(false, mine.isNull("signoffdate"));
		MboRemote theirs = tests.add();
		theirs.setValue("gastester", "GASTEST2");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> theirs.setValue("gastested", true));
		assertEquals("plusgsystem#authorityRequiredSignoff", e.getErrorGroup() + "#" + e.getErrorKey());
		e = assertThrows(MXApplicationException.class, () -> theirs.setValue("plusgitemnum", "NODETECTOR"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void anActionIsCarriedOutByAPersonOrAGroupNotBoth() throws Exception
	{
		OilGasTestData.once(user, "PERSON", "personid = 'FITTER44'", "personid", "FITTER44", "status", "ACTIVE");
		OilGasTestData.once(user, "PERSONGROUP", "persongroup = 'MECH44'", "persongroup", "MECH44");
		PlusGPermitWorkRemote permit = draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user));
		MboRemote standard = permit.getMboSet("PLUSGPERWORKSTDACT").add();
		standard.setValue("actionby", "FITTER44");
		standard.setValue("actionbygroup", "MECH44");
		assertEquals(true, standard.isNull("actionby"));
		MboRemote emergency = permit.getMboSet("PLUSGPERWORKEMGACT").add();
		emergency.setValue("actionbygroup", "MECH44");
		emergency.setValue("actionby", "FITTER44");
		assertEquals(true, emergency.isNull("actionbygroup"));
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> emergency.setValue("actionby", "NOBODY44"));
		assertEquals("person#InvalidPerson", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void actionsFromAGroupKeepTheGroupNumber() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote actions = server.getMboSet("PLUSGSTDACT", user);
		MboRemote action = actions.add();
		action.setValue("stdactnum", "PTWVENT44");
		actions.save();
		((StatefulMboRemote) action).changeStatus("ACTIVE", server.getDate(), "");
		actions.save();
		MboSetRemote groups = server.getMboSet("PLUSGSTDACTGRP", user);
		MboRemote group = groups.add();
		group.setValue("stdactgrpnum", "PTWPREP44");
		group.getMboSet("PLUSGSTDACTINGRP").add().setValue("plusgstdactid", action.getUniqueIDValue());
		groups.save();
		((StatefulMboRemote) group).changeStatus("ACTIVE", server.getDate(), "");
		groups.save();
		PlusGPermitWorkRemote permit = draftPermit(server.getMboSet("PLUSGPERMITWORK", user));
		permit.copyStandardActionGroup((int) group.getUniqueIDValue());
		permit.copyEmergencyActionGroup((int) group.getUniqueIDValue());
		permit.copyHazRevActionGroup((int) group.getUniqueIDValue());
		permit.getThisMboSet().save();
		MboSetRemote permits = server.getMboSet("PLUSGPERMITWORK", user);
		permits.setWhere("plusgpermitworkid = " + permit.getUniqueIDValue());
		for (String actionSet : new String[] { "PLUSGPERWORKSTDACT", "PLUSGPERWORKEMGACT", "PLUSGPERWORKHAZREV" })
			assertEquals("PTWPREP44", permits.getMbo(0).getMboSet(actionSet).getMbo(0).getString("stdactgrpnum"));
		MboRemote standard = permits.getMbo(0).getMboSet("PLUSGPERWORKSTDACT").getMbo(0);
		assertThrows(MXApplicationException.class, () -> standard.setValue("stdactgrpnum", "NOGROUP44", 2L));
	}

	@Test
	void counterSignatureIsGivenByItsSignatoryOnly() throws Exception
	{
		OilGasTestData.once(user, "PERSON", "personid = 'CNTSIGN2'", "personid", "CNTSIGN2", "status", "ACTIVE");
		PlusGPermitWorkRemote permit = reopened(draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user)), "DRAFT");
		MboRemote approval = permit.getMboSet("PLUSGPERWORKAPPR").add();
		approval.setValue("personid", user.getPersonId());
		approval.setValue("approved", true);
		permit = reopened(permit, "APPR");
		MboRemote mine = permit.getMboSet("PLUSGPERWORKCNTSIGN").add();
		mine.setValue("personid", user.getPersonId());
		mine.setValue("ctrsigned", true);
		assertEquals(false, mine.isNull("signoffdate"));
		MboRemote theirs = permit.getMboSet("PLUSGPERWORKCNTSIGN").add();
		theirs.setValue("personid", "CNTSIGN2");
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> theirs.setValue("ctrsigned", true));
		assertEquals("plusgsystem#authorityRequiredSignoff", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void anIssueStartsNoEarlierThanNowAndEndsAfterItStartsAndASuspensionTakesTheNextNumber() throws Exception
	{
		PlusGPermitWorkRemote draft = draftPermit(MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user));
		assertEquals("valueNotAllowed", assertThrows(MXApplicationException.class, () -> draft.setValue("permitvalidity", 0)).getErrorKey());
		PlusGPermitWorkRemote permit = approvedPermit();
		MboRemote issue = permit.getMboSet("PLUSGPERWORKISS").add();
		long now = MXServer.getMXServer().getDate().getTime();
		assertEquals("beforeCurrentDate", assertThrows(MXApplicationException.class, () -> issue.setValue("startdate", new Date(now - 86400000L))).getErrorKey());
		issue.setValue("startdate", new Date(now + 7200000L));
		assertEquals("beforeComparedDate", assertThrows(MXApplicationException.class, () -> issue.setValue("finishdate", new Date(now + 3600000L))).getErrorKey());

		// a suspension's status is the SUSPEND of the host's permit statuses
		MboRemote first = permit.getMboSet("$suspend", "PLUSGPERWORKSUSPEND", "").add();
		MboRemote second = permit.getMboSet("$suspend", "PLUSGPERWORKSUSPEND", "").add();
		assertEquals(first.getInt("plusgptwsuspendnum") + 1, second.getInt("plusgptwsuspendnum"));
		assertEquals("SUSPEND", second.getString("status"));
	}
}
