package com.ibm.tivoli.maximo.oilandgas.audit;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** An audit's people, and the audits listed on a location (com.ibm.tivoli.maximo.oilandgas.audit). */
class PlusGAuditPeopleTest
{
	@Test
	void aCompletedAuditIsApprovedByAnApproverAndEachPersonIsStampedWithTheDate() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote approver = OilGasTestData.once(user, "PERSON", "personid = 'AUDAPPR'", "personid", "AUDAPPR", "plusgauditapprover", "1");
		OilGasTestData.once(user, "PERSON", "personid = 'AUDREV'", "personid", "AUDREV");
		MboSetRemote audits = MXServer.getMXServer().getMboSet("PLUSGAUDIT", user);
		StatefulMboRemote audit = (StatefulMboRemote) audits.add();
		audit.setValue("description", "Approved survey");
		audit.setValue("reviewedby", "AUDREV");
		assertFalse(audit.isNull("reviewedbydate"));
		MXException e = assertThrows(MXException.class, () -> audit.setValue("completedby", "NOBODY"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
		audits.save();
		audit.changeStatus("INPRG", MXServer.getMXServer().getDate(), "");
		audit.changeStatus("COMP", MXServer.getMXServer().getDate(), "");
		audits.save();

		MboSetRemote again = MXServer.getMXServer().getMboSet("PLUSGAUDIT", user);
		again.setWhere("plusgauditid = " + audit.getUniqueIDValue());
		MboRemote completed = again.getMbo(0);
		MboSetRemote approvers = completed.getList("approvedby");
		assertEquals(1, approvers.count());
		pick(completed, "approvedby", approvers.getMbo(0));
		again.save();
		assertEquals(approver.getLong("personuid"), completed.getLong("approvedbyid"));
		assertFalse(completed.isNull("approvedbydate"));
	}

	@Test
	void anAuditIsListedOnceOnALocation() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote audits = MXServer.getMXServer().getMboSet("PLUSGAUDIT", user);
		MboRemote audit = audits.add();
		audits.save();
		MboRemote location = OilGasTestData.once(user, "LOCATIONS", "location = 'AUD-LOC'", "location", "AUD-LOC", "orgid",
				OilGasTestData.ORG, "siteid", OilGasTestData.SITE);
		MboSetRemote listed = location.getMboSet("PLUSGLOCAUDIT");
		pick(listed.add(), "auditnum", audit);
		MboRemote again = listed.add();
		MXException e = assertThrows(MXException.class, () -> again.setValue("plusgauditid", audit.getUniqueIDValue()));
		assertEquals("plusgsystem#duplicateSystemkey", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
