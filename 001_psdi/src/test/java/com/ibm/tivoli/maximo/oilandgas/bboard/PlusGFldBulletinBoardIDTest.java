package com.ibm.tivoli.maximo.oilandgas.bboard;

import static com.ibm.tivoli.maximo.oilandgas.Lookups.listed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The bulletin board message that an action tracking record follows up (PlusGFldBulletinBoardID). */
class PlusGFldBulletinBoardIDTest
{
	@Test
	void anActionTrackingRecordFollowsUpAMessageNotRejectedThatThenStays() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote message = OilGasTestData.once(user, "BULLETINBOARD", "bulletinboardid = 'BBNT1'", "bulletinboardid", "BBNT1", "status", "APPROVED");
		OilGasTestData.once(user, "BULLETINBOARD", "bulletinboardid = 'BBNT2'", "bulletinboardid", "BBNT2", "status", "REJECTED");
		MboSetRemote acts = MXServer.getMXServer().getMboSet("PLUSGACT", user);
		MboRemote act = acts.add();
		assertEquals("[BBNT1]", listed(act.getList("bulletinboardid"), "bulletinboardid", "BBNT"));
		MXException e = assertThrows(MXException.class, () -> act.setValue("bulletinboardid", "BBNT9"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
		act.setValue("bulletinboardid", "BBNT1");
		acts.save();
		e = assertThrows(MXException.class, () -> message.delete());
		assertEquals("plusgsystem#inUseByAct", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
