package psdi.plusg.app.workorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** MOC, MOC request and bypass, the work order's subtypes (J14). */
class PlusGMOCTest
{
	private static MboRemote action(UserInfo user, String num, String timing, String status) throws Exception
	{
		MboSetRemote actions = MXServer.getMXServer().getMboSet("PLUSGSTDACT", user);
		MboRemote action = actions.add();
		action.setValue("stdactnum", num);
		action.setValue("timing", timing);
		actions.save();
		if (status != null)
		{
			((StatefulMboRemote) action).changeStatus(status, MXServer.getMXServer().getDate(), "");
			actions.save();
		}
		return action;
	}

	private static int group(UserInfo user, String num, MboRemote... actions) throws Exception
	{
		MboSetRemote groups = MXServer.getMXServer().getMboSet("PLUSGSTDACTGRP", user);
		MboRemote group = groups.add();
		group.setValue("stdactgrpnum", num);
		for (MboRemote action : actions)
		{
			MboRemote member = group.getMboSet("PLUSGSTDACTINGRP").add();
			member.setValue("plusgstdactid", action.getUniqueIDValue());
			member.setValue("stdactnum", action.getString("stdactnum"), 2L);
		}
		groups.save();
		return (int) group.getUniqueIDValue();
	}

	private static MboRemote workOrder(UserInfo user, String object) throws Exception
	{
		MboSetRemote wos = MXServer.getMXServer().getMboSet(object, user);
		MboRemote wo = wos.add();
		wo.setValue("siteid", OilGasTestData.SITE);
		wo.setValue("orgid", OilGasTestData.ORG);
		wo.setValue("description", "Replace the relief valve");
		wos.save();
		return wo;
	}

	@Test
	void aMOCCreatedFromAWorkOrderTakesTheActiveActionsOfAGroup() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboRemote wo = workOrder(user, "WORKORDER");
		int groupId = group(user, "GRP14", action(user, "SA14A", "PRE START", "ACTIVE"),
				action(user, "SA14B", "PRE START", null), action(user, "SA14C", "POST START", "ACTIVE"));

		PlusGMOCRemote moc = (PlusGMOCRemote) ((PlusGWORemote) wo).createMOC("PLUSGMOC");
		assertEquals(wo.getString("wonum"), moc.getString("origrecordid"));
		MXApplicationException created = ((MboSet) wo.getThisMboSet()).getWarnings()[0];
		assertEquals("plusgcommon#MOCCreated", created.getErrorGroup() + "#" + created.getErrorKey());

		moc.copyPreStandardActionGroup(groupId);
		MboSetRemote pre = moc.getMboSet("PLUSGMOCPRELIST");
		assertEquals(1, pre.count());
		assertEquals("GRP14", pre.getMbo(0).getString("plusgnpstdactgrpnum"));

		MXApplicationException none = assertThrows(MXApplicationException.class,
				() -> moc.copyPreStandardActionGroup(groupId));
		assertEquals("plusgstdactgrp#noStandardActionsAdded", none.getErrorGroup() + "#" + none.getErrorKey());
	}

	@Test
	void aBypassGoesFromWaitingToApprovedButNotBackFromCompleted() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		StatefulMboRemote bypass = (StatefulMboRemote) workOrder(user, "PLUSGBYPASS");
		bypass.changeStatus("APPR", MXServer.getMXServer().getDate(), "");
		assertEquals("APPR", bypass.getString("status"));
		bypass.changeStatus("COMP", MXServer.getMXServer().getDate(), "");

		MXException e = assertThrows(MXException.class,
				() -> bypass.changeStatus("APPR", MXServer.getMXServer().getDate(), ""));
		assertEquals("plusgsystem#invalidStatusChange", e.getErrorGroup() + "#" + e.getErrorKey());
	}
}
