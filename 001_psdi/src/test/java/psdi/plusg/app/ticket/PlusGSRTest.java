package psdi.plusg.app.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** O&G service requests on the default host and the investigations raised from them. */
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
}
