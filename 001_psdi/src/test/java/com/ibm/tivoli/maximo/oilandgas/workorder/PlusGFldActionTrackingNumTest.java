package com.ibm.tivoli.maximo.oilandgas.workorder;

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

/** The action tracking record that an audit finding names (PlusGFldActionTrackingNum). */
class PlusGFldActionTrackingNumTest
{
	@Test
	void aFindingsActionTrackingRecordIsKeptByItsId() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboSetRemote actions = MXServer.getMXServer().getMboSet("PLUSGACT", user);
		MboRemote action = actions.add();
		actions.save();
		MboSetRemote audits = MXServer.getMXServer().getMboSet("PLUSGAUDIT", user);
		MboRemote finding = audits.add().getMboSet("PLUSGAUDFIND").add();
		pick(finding, "wonum", action);
		assertEquals(action.getLong("workorderid"), finding.getLong("workorderid"));
		MXException e = assertThrows(MXException.class, () -> finding.setValue("wonum", "NONE"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
		finding.setValueNull("wonum");
		assertEquals(true, finding.isNull("workorderid"));
	}
}
