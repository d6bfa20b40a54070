package psdi.plusg.app.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.plusg.app.PlusGExtTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** O&G service requests on the default host, the investigations raised from them and their analyses. */
class PlusGSRTest
{
	@Test
	void anInvestigationRaisedFromAnSRRecordsTheSR() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		for (String tkclass : new String[] { "SR", "INVESTIGATION" })
			OilGasTestData.once(user, "SYNONYMDOMAIN", "valueid = 'TKCLASS|" + tkclass + "'", "domainid", "TKCLASS",
					"maxvalue", tkclass, "value", tkclass, "valueid", "TKCLASS|" + tkclass);
		MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", user);
		PlusGSRRemote sr = (PlusGSRRemote) srs.add();
		sr.setValue("siteid", OilGasTestData.SITE);
		sr.setValue("orgid", OilGasTestData.ORG);
		sr.setValue("description", "Seal leak on P-101");
		assertEquals(user.getPersonId(), sr.getString("reportedby"));
		srs.save();

		MboRemote investigation = sr.createInvestigation();
		assertEquals(PlusGProblem.class, investigation.getClass());
		assertEquals(sr.getString("ticketid"), investigation.getString("origrecordid"));
		assertEquals(true, investigation.getBoolean("plusgisinvestig"));
	}

	private static MboRemote investigation(UserInfo user) throws Exception
	{
		MboSetRemote problems = MXServer.getMXServer().getMboSet("PROBLEM", user);
		MboRemote problem = problems.add();
		problem.setValue("siteid", OilGasTestData.SITE);
		problem.setValue("orgid", OilGasTestData.ORG);
		problem.setValue("description", "Repeated seal failures on P-101");
		problems.save();
		return problem;
	}

	@Test
	void anInvestigationsCauseRelatesOnlyToAnotherOfItsLines() throws Exception
	{
		MboRemote problem = investigation(PlusGExtTestData.user());
		MboSetRemote causes = problem.getMboSet("PLUSGINVCAUSEAN");
		MboRemote first = causes.add();
		MboRemote second = causes.add();
		assertEquals(2, second.getInt("linenumber"));
		second.setValue("rellinenumber", 1);
		assertThrows(MXApplicationException.class, () -> first.setValue("rellinenumber", 1));
		assertThrows(MXApplicationException.class, () -> first.setValue("rellinenumber", 7));
		problem.getThisMboSet().save();
		assertEquals(problem.getString("ticketid"), second.getString("ticketid"));
	}

	@Test
	void anInvestigationsEventsAndFailureModesAreNumberedInTurn() throws Exception
	{
		MboRemote problem = investigation(PlusGExtTestData.user());
		MboSetRemote events = problem.getMboSet("PLUSGSEQOFEVENTS");
		events.add();
		assertEquals(20, events.add().getInt("sequencenumber"));
		MboSetRemote modes = problem.getMboSet("PLUSGINVFMECA");
		modes.add();
		assertEquals(2, modes.add().getInt("failurenumber"));
		problem.getThisMboSet().save();
	}

	@Test
	void anInvestigationReviewActionKeepsOneAnswer() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboSetRemote actions = MXServer.getMXServer().getMboSet("PLUSGSTDACT", user);
		MboRemote standard = actions.add();
		standard.setValue("stdactnum", "INV-CUI");
		actions.save();
		((StatefulMboRemote) standard).changeStatus("ACTIVE", MXServer.getMXServer().getDate(), "");
		actions.save();
		MboRemote problem = investigation(user);
		MboRemote action = problem.getMboSet("PLUSGINVREVACT").add();
		action.setValue("plusgstdactid", standard.getString("plusgstdactid"));
		problem.getThisMboSet().save();
		action.setValue("yes", true);
		action.setValue("notapplicable", true);
		assertFalse(action.getBoolean("yes"));
		assertEquals(problem.getString("ticketuid"), action.getString("ticketuid"));
	}

	@Test
	void anInvestigationRefusesAnUnknownAttendeeOrHumanFactor() throws Exception
	{
		MboRemote problem = investigation(PlusGExtTestData.user());
		assertThrows(MXApplicationException.class, () -> problem.getMboSet("PLUSGLSTATTENDEE").add().setValue("personid", "NOBODY"));
		assertThrows(MXApplicationException.class, () -> problem.getMboSet("PLUSGHFRESULT").add().setValue("hf", "NO-SUCH"));
	}

	@Test
	void anApprovedRCFANeedsItsApproverAndIsDated() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		OilGasTestData.once(user, "PERSON", "personid = 'RCFAAPPR'", "personid", "RCFAAPPR", "displayname", "Rita Approver");
		MboRemote problem = investigation(user);
		problem.setValue("plusgrcfaapp", true);
		assertFalse(problem.isNull("plusgapprovaldate"));
		assertThrows(MXApplicationException.class, () -> problem.getThisMboSet().save());
		problem.setValue("plusgrcfaappby", "RCFAAPPR");
		assertEquals("Rita Approver", problem.getString("plusgrcfaappbyname"));
		problem.getThisMboSet().save();
		problem.setValue("plusgrcfaapp", false);
		assertEquals("", problem.getString("plusgrcfaappby"));
	}

	@Test
	void onlyAnObservationTemplateTakesASafetyObservationType() throws Exception
	{
		MboSetRemote templates = MXServer.getMXServer().getMboSet("TKTEMPLATE", OilGasTestData.user());
		MboRemote observation = templates.add();
		observation.setValue("templateid", "OBS-T");
		observation.setValue("plusginctype", "OBSERVATION");
		assertThrows(MXApplicationException.class, () -> templates.save());
		observation.setValue("plusgsftyobstype", "UNSAFEACT");
		MboRemote injury = templates.add();
		injury.setValue("templateid", "INJ-T");
		injury.setValue("plusginctype", "INJURY");
		assertThrows(MXException.class, () -> injury.setValue("plusgsftyobstype", "UNSAFEACT"));
		templates.save();
	}

	@Test
	void anIncidentRefusesAnUnknownProcedureRiskAssessmentItemOrPolicy() throws Exception
	{
		MboRemote incident = MXServer.getMXServer().getMboSet("INCIDENT", OilGasTestData.user()).add();
		for (String attribute : new String[] { "plusgprocnum", "plusgriskassessnum", "plusgitemnum", "plusgpolicynum" })
			assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> incident.setValue(attribute, "NO-SUCH"), attribute).getErrorKey());
	}
}
