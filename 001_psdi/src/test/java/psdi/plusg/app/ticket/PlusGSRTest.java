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

	private static MboRemote incident(UserInfo user, String... values) throws Exception
	{
		MboSetRemote incidents = MXServer.getMXServer().getMboSet("INCIDENT", user);
		for (String type : new String[] { "RELATEDTOTICKET", "ORIGINATOR", "ISLOCAL", "ISREGIONAL" })
			OilGasTestData.once(user, "SYNONYMDOMAIN", "valueid = 'RELATETYPE|" + type + "'", "domainid", "RELATETYPE",
					"maxvalue", type, "value", type, "valueid", "RELATETYPE|" + type);
		MboRemote incident = incidents.add();
		incident.setValue("siteid", OilGasTestData.SITE);
		incident.setValue("orgid", OilGasTestData.ORG);
		incident.setValue("description", "Gas release at separator V-2");
		for (int i = 0; i < values.length; i += 2)
			incident.setValue(values[i], values[i + 1]);
		incidents.save();
		MboSetRemote saved = MXServer.getMXServer().getMboSet("INCIDENT", user);
		saved.setWhere("ticketid = '" + incident.getString("ticketid") + "'");
		return saved.getMbo(0);
	}

	@Test
	void aLocalIncidentStaysLocalWhileAnotherRefersToIt() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote local = incident(user, "plusgislocal", "Y");
		MboRemote plain = incident(user);
		MboRemote linked = incident(user, "globalticketid", local.getString("ticketid"), "globalticketclass", "INCIDENT");
		assertEquals(true, linked.getBoolean("plusgrelatetolocal"));
		assertEquals("HasLocalReference", assertThrows(MXApplicationException.class, () -> local.setValue("plusgislocal", false)).getErrorKey());
		assertEquals("HasRegionalReference", assertThrows(MXApplicationException.class, () -> local.setValue("plusgisregional", true)).getErrorKey());
		MboRemote other = MXServer.getMXServer().getMboSet("INCIDENT", user).add();
		other.setValue("globalticketid", plain.getString("ticketid"));
		assertEquals("NotvalidTicket", assertThrows(MXApplicationException.class, () -> other.setValue("globalticketclass", "INCIDENT")).getErrorKey());
		other.setValue("plusgglobalincident", true);
		assertThrows(MXException.class, () -> other.setValue("isglobal", true));
	}

	@Test
	void anIncidentIsReportedToAnActivePersonOrToANameOfItsOwn() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PERSON", "personid = 'RPTTO'", "personid", "RPTTO", "displayname", "Rhona Porter");
		OilGasTestData.once(user, "PERSON", "personid = 'RPTOLD'", "personid", "RPTOLD", "displayname", "Otto Left", "status", "INACTIVE");
		MboRemote byName = incident(user, "plusgreportedtoname", "Rhona Porter");
		assertEquals("RPTTO", byName.getString("plusgreportedto"));
		MboRemote outside = incident(user, "plusgreportedtoname", "Coastguard duty officer");
		assertEquals("Coastguard duty officer", outside.getString("plusgreportedto"));
		assertThrows(MXApplicationException.class, () -> outside.setValue("plusgreportedtoname", "Otto Left"));
		assertThrows(MXApplicationException.class, () -> outside.setValue("plusgreportedtoid", "NOBODY"));
	}

	@Test
	void anAcceptedNonconformanceNamesWhoAcceptedIt() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PERSON", "personid = 'NCACC'", "personid", "NCACC", "displayname", "Nina Accept");
		MboRemote incident = MXServer.getMXServer().getMboSet("INCIDENT", user).add();
		incident.setValue("siteid", OilGasTestData.SITE);
		assertThrows(MXException.class, () -> incident.setValue("plusgnonconaccby", "NCACC"));
		incident.setValue("plusgnonconaccept", true);
		assertThrows(MXException.class, () -> incident.getThisMboSet().save());
		incident.setValue("plusgnonconaccby", "NCACC");
		incident.getThisMboSet().save();
		incident.setValue("plusgnonconaccept", false);
		assertEquals("", incident.getString("plusgnonconaccby"));
	}

	@Test
	void anIncidentsRegulationIsKnownByItsIdAndNumberTogether() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote regulation = OilGasTestData.once(user, "PLUSGREGULATION", "regulationid = 'PSR-TK'", "regulationid", "PSR-TK");
		MboRemote incident = incident(user, "plusgregulationid", regulation.getString("plusgregulationid"), "plusgregulationnum", "PSR-TK");
		incident.setValueNull("plusgregulationnum");
		assertEquals("", incident.getString("plusgregulationid"));
		assertThrows(MXApplicationException.class, () -> incident.setValue("plusgregulationnum", "PSR-TK"));
	}

	@Test
	void anIncidentsConditionAndRequestForWorkKeepTheIdsOfTheNumbersTyped() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote cfw = OilGasTestData.once(user, "PLUSGCFW", "cfwnum = 'CFW-TK'", "cfwnum", "CFW-TK", "orgid", OilGasTestData.ORG);
		MboRemote rfw = OilGasTestData.once(user, "PLUSGRFW", "rfwnum = 'RFW-TK'", "rfwnum", "RFW-TK", "orgid", OilGasTestData.ORG,
				"displaysequence", "71");
		MboRemote incident = incident(user, "plusgcfwnum", "CFW-TK", "plusgrfwnum", "RFW-TK");
		assertEquals(cfw.getString("plusgcfwid"), incident.getString("plusgcfwid"));
		assertEquals(rfw.getString("plusgrfwid"), incident.getString("plusgrfwid"));
		assertEquals(rfw.getString("functn"), incident.getString("plusgfunctn"));
		assertEquals("CFW-TK", incident.getString("plusgcfwnum"));
	}

	@Test
	void anIncidentNamesEachPersonFromOutsideOnce() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PERSON", "personid = 'INJ1'", "personid", "INJ1", "displayname", "Ian Jury");
		MboRemote incident = incident(user);
		MboSetRemote persons = incident.getMboSet("PLUSGINCPERSON");
		MboRemote employee = persons.add();
		employee.setValue("personid", "INJ1");
		assertEquals("Ian Jury", employee.getString("name"));
		MboRemote diver = persons.add();
		diver.setValue("extperson", true);
		diver.setValue("externalperson", "Bob Diver");
		diver.setValue("name", "Bob Diver");
		incident.getThisMboSet().save();
		MboRemote again = persons.add();
		again.setValue("extperson", true);
		assertEquals("alreadyAssociated", assertThrows(MXApplicationException.class, () -> again.setValue("externalperson", "BOB DIVER")).getErrorKey());
		assertThrows(MXApplicationException.class, () -> persons.add().setValue("personid", "NOBODY"));
	}

	private static MboRemote solution(UserInfo user, String... values) throws Exception
	{
		MboSetRemote solutions = MXServer.getMXServer().getMboSet("SOLUTION", user);
		MboRemote solution = solutions.add();
		solution.setValue("description", "Spiral wound gaskets on the flanges");
		for (int i = 0; i < values.length; i += 2)
			solution.setValue(values[i], values[i + 1]);
		solutions.save();
		MboSetRemote saved = MXServer.getMXServer().getMboSet("SOLUTION", user);
		saved.setWhere("solution = '" + solution.getString("solution") + "'");
		return saved.getMbo(0);
	}

	@Test
	void aGlobalSolutionStaysGlobalWhileALocalOneRefersToIt() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote global = solution(user, "plusgisglobalsoln", "Y");
		solution(user, "plusgsolnref", global.getString("solution"));
		assertEquals("HasGlobalReference", assertThrows(MXApplicationException.class, () -> global.setValue("plusgisglobalsoln", false)).getErrorKey());
		MboRemote other = MXServer.getMXServer().getMboSet("SOLUTION", user).add();
		assertThrows(MXApplicationException.class, () -> other.setValue("plusgsolnref", "NO-SUCH"));
		other.setValue("plusgvalidfrom", "2026-06-01");
		assertEquals("ValidFromBeforeExpiration", assertThrows(MXApplicationException.class, () -> other.setValue("plusgexpiresdate", "2026-01-01")).getErrorKey());
	}

	@Test
	void aSolutionsApprovalIsDatedAndNamesWhoApproved() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "PERSON", "personid = 'SOLAPPR'", "personid", "SOLAPPR", "displayname", "Sol Approver");
		MboRemote solution = solution(user);
		solution.setValue("plusgregionalapp", true);
		assertFalse(solution.isNull("plusgregappdate"));
		assertThrows(MXException.class, () -> solution.getThisMboSet().save());
		solution.setValue("plusgappbyreg", "SOLAPPR");
		solution.getThisMboSet().save();
		solution.setValue("plusgregionalapp", false);
		assertEquals("", solution.getString("plusgappbyreg"));
		assertEquals("InvalidSolutionApproval", assertThrows(MXApplicationException.class, () -> ((psdi.plusg.app.solution.PlusGSolutionRemote) solution).applyOwner("NOBODY")).getErrorKey());
	}

	@Test
	void anInvestigationNamesEachShiftLogOnceAndTheShiftLogNamesIt() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "SYNONYMDOMAIN", "valueid = 'RELATETYPE|RELATED'", "domainid", "RELATETYPE", "maxvalue", "RELATED",
				"value", "RELATED", "valueid", "RELATETYPE|RELATED");
		OilGasTestData.once(user, "SYNONYMDOMAIN", "valueid = 'TKCLASS|INVESTIGATION'", "domainid", "TKCLASS", "maxvalue", "INVESTIGATION",
				"value", "INVESTIGATION", "valueid", "TKCLASS|INVESTIGATION");
		MboRemote log = OilGasTestData.once(user, "PLUSGSHIFTLOG", "shiftnum = 'NIGHT-INV'", "shiftnum", "NIGHT-INV");
		MboSetRemote problems = MXServer.getMXServer().getMboSet("PROBLEM", user);
		MboRemote investigation = problems.add();
		investigation.setValue("class", "INVESTIGATION");
		investigation.setValue("description", "Trips on the night shift");
		MboRemote link = investigation.getMboSet("PLUSGRELATEDLOG").add();
		link.setValue("relatedrecid", log.getString("plusgshiftlogid"));
		link.setValue("relatedrecnum", "NIGHT-INV");
		problems.save();
		MboRemote back = log.getMboSet("PLUSGRELATEDTICKET").getMbo(0);
		assertEquals(investigation.getString("ticketid"), back.getString("relatedreckey"));
		// a shift log's number typed without its lookup is taken as entered
		OilGasTestData.once(user, "PLUSGSHIFTLOG", "shiftnum = 'DAY-INV'", "shiftnum", "DAY-INV");
		MboRemote typed = investigation.getMboSet("PLUSGRELATEDLOG").add();
		typed.setValue("relatedrecnum", "DAY-INV");
		assertEquals("DAY-INV", typed.getString("relatedrecnum"));
		MboRemote again = investigation.getMboSet("PLUSGRELATEDLOG").add();
		again.setValue("relatedrecid", log.getString("plusgshiftlogid"));
		assertEquals("NoDupRelRecord", assertThrows(MXApplicationException.class, () -> again.setValue("relatedrecnum", "NIGHT-INV")).getErrorKey());
	}
}
