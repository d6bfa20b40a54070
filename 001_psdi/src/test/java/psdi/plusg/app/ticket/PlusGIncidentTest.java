package psdi.plusg.app.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.plusg.app.PlusGExtTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** O&G tickets: global, regional and local incidents, human factors. */
class PlusGIncidentTest
{
	private static MboRemote incident(UserInfo user, String description, String... values) throws Exception
	{
		MboSetRemote incidents = MXServer.getMXServer().getMboSet("INCIDENT", user);
		MboRemote incident = incidents.add();
		incident.setValue("description", description);
		incident.setValue("siteid", OilGasTestData.SITE);
		incident.setValue("orgid", OilGasTestData.ORG);
		for (int i = 0; i < values.length; i += 2)
			incident.setValue(values[i], values[i + 1]);
		incidents.save();
		return incident;
	}

	@Test
	void aLocalIncidentThatAnotherRefersToCannotBeDeleted() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboRemote local = incident(user, "Gas release at the separator", "plusgislocal", "Y");
		MboRemote linked = incident(user, "Same release seen from the flare", "globalticketid", local.getString("ticketid"),
				"globalticketclass", local.getString("class"));
		assertTrue(linked.getBoolean("plusgrelatetolocal"));
		assertEquals(1, linked.getMboSet("PLUSGRELATEDLOCALREC").count());

		MXApplicationException e = assertThrows(MXApplicationException.class, local::delete);
		assertEquals("plusgtk#TicketNoDeleteLocal", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void anIncidentThatAnotherRefersToKeepsItsGlobalLinkWhenRefusedAsAGlobalIncident() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboRemote local = incident(user, "Leak at the wellhead", "plusgislocal", "Y");
		MboRemote incident = incident(user, "Leak seen from the platform", "globalticketid", local.getString("ticketid"),
				"globalticketclass", local.getString("class"));
		MboRemote referring = incident(user, "Leak seen from the supply boat");
		referring.setValue("globalticketid", incident.getString("ticketid"), 11L);
		referring.setValue("globalticketclass", incident.getString("class"), 11L);
		referring.getThisMboSet().save();

		MXApplicationException e = assertThrows(MXApplicationException.class, () -> incident.setValue("plusgglobalincident", "Y"));
		assertEquals("plusgtk#HasLocalReference", e.getErrorGroup() + "#" + e.getErrorKey());
		assertEquals(local.getString("ticketid"), incident.getString("globalticketid"));
	}

	@Test
	void anIncidentsGlobalTicketIsAGlobalRegionalOrLocalTicket() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboRemote local = incident(user, "Gas alarm at the compressor", "plusgislocal", "Y");
		MboRemote plain = incident(user, "Slip on the stairs");
		MboSetRemote incidents = MXServer.getMXServer().getMboSet("INCIDENT", user);
		((psdi.mbo.MboSet) incidents).setApp(PlusGFldTkGlobalTicketId.PLUSGINCIDENT);
		MboRemote linked = incidents.add();
		MboSetRemote list = linked.getList("globalticketid");
		list.setWhere("ticketid in ('" + local.getString("ticketid") + "', '" + plain.getString("ticketid") + "')");
		assertEquals(local.getString("ticketid"), list.getMbo(0).getString("ticketid"));
		assertEquals(1, list.count());

		linked.setValue("globalticketclass", "INCIDENT");
		MXApplicationException e = assertThrows(MXApplicationException.class,
				() -> linked.setValue("globalticketid", plain.getString("ticketid")));
		assertEquals("ticket#NotvalidTicket", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void anIncidentRaisedFromAWorkOrderThatRequiresAReviewRequiresOne() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", user);
		MboRemote wo = wos.add();
		wo.setValue("siteid", OilGasTestData.SITE);
		wo.setValue("plusgreviewreq", true);
		wos.save();
		MboSetRemote incidents = MXServer.getMXServer().getMboSet("INCIDENT", user);
		MboRemote raised = incidents.add();
		raised.setValue("description", "Leak found during the work");
		raised.setValue("siteid", OilGasTestData.SITE);
		raised.setValue("orgid", OilGasTestData.ORG);
		raised.setValue("origrecordclass", "WORKORDER", 11L);
		raised.setValue("origrecordid", wo.getString("wonum"), 11L);
		MboRemote unsited = incidents.add();
		unsited.setValue("description", "Same leak, reported without a site");
		unsited.setValue("origrecordclass", "WORKORDER", 11L);
		unsited.setValue("origrecordid", wo.getString("wonum"), 11L);
		incidents.save();
		assertTrue(raised.getBoolean("plusgisreviewreqd"));
		assertFalse(unsited.getBoolean("plusgisreviewreqd"));
	}

	@Test
	void aHumanFactorIsListedOnceForACategoryAndSubcategory() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboSetRemote factors = MXServer.getMXServer().getMboSet("PLUSGHUMANFACTORS", user);
		MboRemote first = factors.add();
		first.setValue("plusghumfac", "FATIGUE15");
		first.setValue("plusghumfaccat", "SHIFT");
		first.setValue("plusghumfacsubcat", "NIGHT");
		MboRemote second = factors.add();
		second.setValue("plusghumfac", "fatigue15");
		second.setValue("plusghumfaccat", "shift");
		second.setValue("plusghumfacsubcat", "night");

		MXApplicationException e = assertThrows(MXApplicationException.class, factors::save);
		assertEquals("system#duplicatekey", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void anIncidentsConsequenceBringsItsSeverityAndAWitnessNamedAsAPersonIsThatPerson() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote fire = OilGasTestData.once(user, "PLUSGCONSQ", "consqnum = 'FIRE51'", "consqnum", "FIRE51", "severity", "HIGH");
		MboRemote incident = MXServer.getMXServer().getMboSet("INCIDENT", user).add();
		for (Object field : ((Mbo) incident).getMboValue("plusgconsq").getMboValueListeners())
			((MAXTableDomain) field).setValueFromLookup(fire);
		assertEquals("HIGH", incident.getString("plusgconsqsevr"));
		assertEquals("InvalidConsequnce", assertThrows(MXApplicationException.class, () -> incident.setValue("plusgconsq", "NOCONSQ")).getErrorKey());

		OilGasTestData.once(user, "PERSON", "personid = 'WITNESS51'", "personid", "WITNESS51", "displayname", "Wendy Witness");
		MboRemote witness = MXServer.getMXServer().getMboSet("PLUSGWITNESS", user).add();
		witness.setValue("name", "Wendy Witness");
		assertEquals("WITNESS51", witness.getString("witness"));
		witness.setValue("name", "A passing diver");
		assertTrue(witness.isNull("witness"));
		assertEquals("A passing diver", witness.getString("witnessperson"));
	}
}
