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

/** MOC, MOC request and bypass, the work order's subtypes. */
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

	@Test
	void aMOCCountsItsLocationsDeferralsOfItsHistoryPeriodAndTakesAJobPlanOfItsRevision() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		OilGasTestData.once(user, "MAXVARS", "varname = 'PLUSGHPCALCENABLED'", "varname", "PLUSGHPCALCENABLED", "varvalue", "1", "orgid", OilGasTestData.ORG);
		OilGasTestData.once(user, "LOCATIONS", "location = 'MOC-DECK'", "location", "MOC-DECK", "siteid", OilGasTestData.SITE);
		OilGasTestData.once(user, "JOBPLAN", "jpnum = 'JP-MOC'", "jpnum", "JP-MOC", "status", "ACTIVE", "pluscrevnum", "2", "orgid", OilGasTestData.ORG);
		MboSetRemote mocs = MXServer.getMXServer().getMboSet("PLUSGMOC", user);
		MboRemote deferral = mocs.add();
		deferral.setValue("orgid", OilGasTestData.ORG);
		deferral.setValue("siteid", OilGasTestData.SITE);
		deferral.setValue("location", "MOC-DECK", 2L);
		deferral.setValue("plusgmoctype", "DEFERRAL");
		deferral.setValue("changedate", MXServer.getMXServer().getDate(), 2L);
		mocs.save();
		MboRemote moc = mocs.add();
		moc.setValue("orgid", OilGasTestData.ORG);
		moc.setValue("siteid", OilGasTestData.SITE);
		moc.setValue("location", "MOC-DECK", 2L);
		moc.setValue("plusghistoryperiod", 30);
		assertEquals(1, moc.getInt("plusgprevdefcount"));
		assertEquals("NotValidValue", assertThrows(MXApplicationException.class, () -> moc.setValue("plusghistoryperiod", 100000)).getErrorKey());
		moc.setValue("pluscjprevnum", 1);
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> moc.setValue("jpnum", "JP-MOC")).getErrorKey());
		moc.setValue("pluscjprevnum", 2);
		moc.setValue("jpnum", "JP-MOC");
		assertEquals("JP-MOC", moc.getString("jpnum"));
	}
}
