package cpc.app.sr;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** cpc's service requests on cpc's host (-Dhost.customer=cpc). */
class CustSRCpcHostTest
{
	@Test
	void aJobTypeDescribesAnUndescribedRequestAndTheAffectedUserIsAKnownPerson() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		sql("insert into person (personuid, personid, displayname) values (next value for maxseq, 'SR-AFF1', 'Affected one')",
				"insert into alndomain (alndomainid, domainid, value, description) values (next value for maxseq, 'F_JOBTYPE', 'SR-LEAK', 'Pipe leak repair')");
		MboRemote sr = server.getMboSet("SR", server.getSystemUserInfo()).add();
		sr.setValue("f_jobtype", "SR-LEAK");
		sr.setValue("affectedpersonid", "SR-AFF1");
		assertEquals("Pipe leak repair|SR-AFF1|Affected one", sr.getString("description") + "|" + sr.getString("affectedperson") + "|" + sr.getString("affectedusername"));
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> sr.setValue("affectedpersonid", "SR-NOBODY"));
		assertEquals("InvalidPerson", e.getErrorKey());
	}
}
