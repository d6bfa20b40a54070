package cpc.app.sr;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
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

	@Test
	void aLocationWhoseClassGivesAFailureCodeGivesItToTheRequestWhichKeepsItSaved() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		sql("insert into classstructure (classstructureuid, classstructureid, classificationid, description, parent) values (next value for maxseq, 'SR-CSV', 'SR-VL', 'Valves', '')",
				"insert into locations (locationsid, location, description, siteid, orgid, type, disabled, status, classstructureid) values (next value for maxseq, 'SR-VLV1', 'Valve 1', 'M50', 'CPC', 'OPERATING', 0, 'OPERATING', 'SR-CSV')",
				"insert into failurecode (failurecodeid, failurecode, description) values (next value for maxseq, 'SR-VL', 'Valves')",
				"insert into failurelist (failurelistid, failurelist, failurecode, orgid) values (next value for maxseq, 88001, 'SR-VL', 'CPC')");
		MboSetRemote srs = server.getMboSet("SR", server.getSystemUserInfo());
		srs.setInsertSite("M50");
		srs.setInsertOrg("CPC");
		MboRemote sr = srs.add();
		sr.setValue("ticketid", "SR-FC1", 11L);
		sr.setValue("location", "SR-VLV1");
		assertEquals("SR-VL", sr.getString("failurecode"));
		srs.save();
		MboSetRemote saved = server.getMboSet("SR", server.getSystemUserInfo());
		saved.setWhere("ticketid = 'SR-FC1'");
		assertEquals("SR-VL", saved.getMbo(0).getString("failurecode"));
	}

	@Test
	void aRequestsProblemCodeFollowsItsOwnApplicationWhileAnotherIsOpened() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		sql("insert into classstructure (classstructureuid, classstructureid, classificationid, description, parent) values (next value for maxseq, 'SR-CSP', 'SR-PU', 'Pumps', '')",
				"insert into locations (locationsid, location, description, siteid, orgid, type, disabled, status, classstructureid) values (next value for maxseq, 'SR-PMP1', 'Pump 1', 'M50', 'CPC', 'PRODUCTION', 0, 'OPERATING', 'SR-CSP')",
				"insert into failurecode (failurecodeid, failurecode, description) values (next value for maxseq, 'SR-PU', 'Pumps')",
				"insert into failurelist (failurelistid, failurelist, failurecode, orgid) values (next value for maxseq, 88002, 'SR-PU', 'CPC')");
		MboSetRemote engineering = server.getMboSet("SR", server.getSystemUserInfo());
		engineering.setApp("ENRQ");
		engineering.setInsertSite("M50");
		engineering.setInsertOrg("CPC");
		MboRemote request = engineering.add();
		MboSetRemote plain = server.getMboSet("SR", server.getSystemUserInfo());
		plain.setApp("SR");
		plain.add();

		request.setValue("location", "SR-PMP1");
		assertFalse(request.getMboValueData("problemcode").isRequired());
		assertTrue(request.getMboValueData("problemcode").isReadOnly());
	}
}
