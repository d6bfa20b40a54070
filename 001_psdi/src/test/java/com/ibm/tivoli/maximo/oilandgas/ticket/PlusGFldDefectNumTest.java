package com.ibm.tivoli.maximo.oilandgas.ticket;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.pick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.PlusGExtTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The defect that an audit finding names (PlusGFldDefectNum). */
class PlusGFldDefectNumTest
{
	@Test
	void aFindingNamesADefectKeptByItsIdWhichThenStays() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboSetRemote tickets = MXServer.getMXServer().getMboSet("INCIDENT", user);
		MboRemote defect = tickets.add();
		defect.setValue("plusgisdefect", true, 11L);
		MboRemote incident = tickets.add();
		tickets.save();
		MboSetRemote audits = MXServer.getMXServer().getMboSet("PLUSGAUDIT", user);
		MboRemote finding = audits.add().getMboSet("PLUSGAUDFIND").add();
		MXException e = assertThrows(MXException.class, () -> finding.setValue("ticketid", incident.getString("ticketid")));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
		pick(finding, "ticketid", defect);
		assertEquals(defect.getLong("ticketuid"), finding.getLong("ticketuid"));
		audits.save();
		e = assertThrows(MXException.class, () -> defect.delete());
		assertEquals("plusgsystem#inUseByAuditSurvey", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
