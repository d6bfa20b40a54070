package psdi.app.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class FldTkReportedByIDTest
{
	static void person(MboSetRemote people, String id, String name) throws Exception
	{
		MboRemote p = people.add();
		p.setValue("personid", id);
		p.setValue("displayname", name);
	}

	@Test
	void reporterFillsTheReporterAndAnUnsetAffectedPersonAndClearingEmptiesTheReporter() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote people = MXServer.getMXServer().getMboSet("PERSON", user);
		person(people, "TKJDOE", "Jane Doe");
		person(people, "TKRSMITH", "Robert Smith");
		people.save();

		MboSetRemote tickets = MXServer.getMXServer().getMboSet("SR", user);
		MboRemote sr = tickets.add();
		sr.setValue("reportedbyid", "TKJDOE");
		assertEquals("TKJDOE", sr.getString("reportedby"));
		assertEquals("Jane Doe", sr.getString("reportedbyname"));
		assertEquals("TKJDOE", sr.getString("affectedpersonid"));
		assertEquals("Jane Doe", sr.getString("affectedusername"));

		// the affected person, once set, stays when the reporter changes
		sr.setValue("reportedbyid", "TKRSMITH");
		assertEquals("Robert Smith", sr.getString("reportedbyname"));
		assertEquals("TKJDOE", sr.getString("affectedpersonid"));

		sr.setValue("reportedphone", "555-0101");
		sr.setValueNull("reportedbyid");
		assertTrue(sr.isNull("reportedby"));
		assertTrue(sr.isNull("reportedbyname"));
		assertTrue(sr.isNull("reportedphone"));
		assertEquals("TKJDOE", sr.getString("affectedpersonid"));
	}
}
