package psdi.plusg.app.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueListener;
import psdi.plusg.app.OilGasTestData;
import psdi.plusg.app.PlusGExtTestData;
import psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRec;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Related records across O&G objects. */
class PlusGRelatedRecTest
{
	private static String workOrder(UserInfo user) throws Exception
	{
		MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", user);
		MboRemote wo = wos.add();
		wo.setValue("siteid", OilGasTestData.SITE);
		wo.setValue("orgid", OilGasTestData.ORG);
		wos.save();
		return wo.getString("wonum");
	}

	@Test
	void aPermitRelatesAWorkOrderOnce() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		String wonum = workOrder(user);
		MboSetRemote permits = MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user);
		MboRemote permit = permits.add();
		permit.setValue("siteid", OilGasTestData.SITE);
		permits.save();
		permits.setWhere("plusgpermitworkid = " + permit.getUniqueIDValue());
		permits.reset();
		MboSetRemote related = permits.getMbo(0).getMboSet("PLUSGRELATEDWO");
		related.add().setValue("relatedrecnum", wonum);
		MboRemote again = related.add();
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> again.setValue("relatedrecnum", wonum));
		assertEquals("plusgsystem#NoDupRelRecord", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aRelatedWorkOrderLinksBackToThePermit() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		String wonum = workOrder(user);
		MboSetRemote permits = MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user);
		MboRemote permit = permits.add();
		permit.setValue("siteid", OilGasTestData.SITE);
		permits.save();
		permits.setWhere("plusgpermitworkid = " + permit.getUniqueIDValue());
		permits.reset();
		permit = permits.getMbo(0);
		// chosen from the lookup, the work order hands over its id and number
		MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", user);
		wos.setWhere("wonum = '" + wonum + "'");
		Mbo row = (Mbo) permit.getMboSet("PLUSGRELATEDWO").add();
		for (MboValueListener field : row.getMboValue("relatedrecnum").getMboValueListeners())
			if (field instanceof PlusGFldRelatedRec)
				((PlusGFldRelatedRec) field).setValueFromLookup(wos.getMbo(0));
		assertEquals(wos.getMbo(0).getString("workorderid"), row.getString("relatedrecid"));
		permits.save();
		// saved again after a change, the link back is not made twice
		row.setValue("relatetype", "FOLLOWUP", 11L);
		permits.save();
		wos.reset();
		MboSetRemote back = wos.getMbo(0).getMboSet("PLUSGRELATEDPTW");
		assertEquals(1, back.count());
		assertEquals(permit.getString("permitworknum"), back.getMbo(0).getString("relatedreckey"));
	}

	@Test
	void aPermitCannotRelateAMissingWorkOrder() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		MboSetRemote permits = MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user);
		MboRemote permit = permits.add();
		permit.setValue("siteid", OilGasTestData.SITE);
		permits.save();
		permits.setWhere("plusgpermitworkid = " + permit.getUniqueIDValue());
		permits.reset();
		MboRemote row = permits.getMbo(0).getMboSet("PLUSGRELATEDWO").add();
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> row.setValue("relatedrecnum", "NOSUCHWO"));
		assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aWorkOrderRelatesAKnownAuditOnce() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		OilGasTestData.once(user, "PLUSGAUDIT", "auditnum = 'AUD-REL'", "auditnum", "AUD-REL", "siteid", OilGasTestData.SITE, "orgid", OilGasTestData.ORG);
		MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", user);
		wos.setWhere("wonum = '" + workOrder(user) + "'");
		MboSetRemote audits = wos.getMbo(0).getMboSet("PLUSGRELATEDAUDIT");
		MboRemote[] rows = { audits.add(), audits.add() };
		for (MboRemote row : rows)
		{
			row.setValue("relatedrecclass", "PLUSGAUDIT", 11L);
			row.setValue("relatedrecsiteid", OilGasTestData.SITE, 11L);
			row.setValue("relatedrecorgid", OilGasTestData.ORG, 11L);
		}
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> rows[0].setValue("relatedrecauditnum", "AUD-NONE")).getErrorKey());
		rows[0].setValue("relatedrecauditnum", "AUD-REL");
		assertEquals("NoDupRelRecord", assertThrows(MXApplicationException.class, () -> rows[1].setValue("relatedrecauditnum", "AUD-REL")).getErrorKey());
	}

	@Test
	void anAuditsRelatedWorkOrderTakesOnlyTheClassThatTheWorkOrderHas() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		String wonum = workOrder(user);
		MboRemote audit = OilGasTestData.once(user, "PLUSGAUDIT", "auditnum = 'AUD-RWO'", "auditnum", "AUD-RWO", "siteid", OilGasTestData.SITE);
		MboRemote related = audit.getMboSet("PLUSGRELATEDWO").add();
		related.setValue("relatedrecsiteid", OilGasTestData.SITE, 11L);
		related.setValue("relatedrecwoclass", "WORKORDER");
		related.setValue("relatedrecwonum", wonum);
		assertEquals("WORKORDER", related.getString("relatedrecclass"));
		assertEquals("WODoNotExists", assertThrows(MXApplicationException.class, () -> related.setValue("relatedrecwoclass", "WOCHANGE")).getErrorKey());
	}

	@Test
	void aWorkOrderNumberTypedBeforeItsClassIsTaken() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		String wonum = workOrder(user);
		MboRemote audit = OilGasTestData.once(user, "PLUSGAUDIT", "auditnum = 'AUD-RWN'", "auditnum", "AUD-RWN", "siteid", OilGasTestData.SITE);
		MboRemote related = audit.getMboSet("PLUSGRELATEDWO").add();
		related.setValue("relatedrecwonum", wonum);
		assertEquals(wonum, related.getString("relatedreckey"));
		MboSetRemote permits = MXServer.getMXServer().getMboSet("PLUSGPERMITWORK", user);
		MboRemote permit = permits.add();
		permit.setValue("siteid", OilGasTestData.SITE);
		permits.save();
		permits.setWhere("plusgpermitworkid = " + permit.getUniqueIDValue());
		permits.reset();
		MboRemote row = permits.getMbo(0).getMboSet("PLUSGRELATEDWO").add();
		row.setValue("relatedrecwonum", wonum);
		assertEquals(wonum, row.getString("relatedreckey"));
	}

	@Test
	void aTicketRelatedToAShiftLogEntryLinksToItsTicketApplication() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		for (String tkclass : new String[] { "INCIDENT", "DEFECT", "INVESTIGATION" })
			OilGasTestData.once(user, "SYNONYMDOMAIN", "valueid = 'TKCLASS|" + tkclass + "'", "domainid", "TKCLASS", "maxvalue", tkclass,
					"value", tkclass, "valueid", "TKCLASS|" + tkclass);
		MboRemote log = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOG", user).add();
		log.setValue("shiftnum", "REL22");
		MboRemote entry = log.getMboSet("PLUSGSHFTLOGENTRY").add();
		Mbo row = (Mbo) entry.getMboSet("PLUSGRELATEDTICKET_ALL", "PLUSGRELATEDREC", "1=0").add();
		row.setValue("relatedrecclass", "INCIDENT", 11L);
		for (MboValueListener field : row.getMboValue("relatedrecnum").getMboValueListeners())
			if (field instanceof PlusGFldRelatedRec)
				assertEquals("[incident]", java.util.Arrays.toString(((PlusGFldRelatedRec) field).getAppLink()));
	}

	@Test
	void aShiftLogRelatesAKnownTicketOnceAndATicketRelatesAKnownWorkOrder() throws Exception
	{
		UserInfo user = PlusGExtTestData.user();
		for (String type : new String[] { "RELATED", "RELATEDTOTICKET", "ORIGINATOR" })
			OilGasTestData.once(user, "SYNONYMDOMAIN", "valueid = 'RELATETYPE|" + type + "'", "domainid", "RELATETYPE", "maxvalue", type,
					"value", type, "valueid", "RELATETYPE|" + type);
		MboSetRemote incidents = MXServer.getMXServer().getMboSet("INCIDENT", user);
		MboRemote incident = incidents.add();
		incident.setValue("siteid", OilGasTestData.SITE);
		incidents.save();
		MboSetRemote logs = MXServer.getMXServer().getMboSet("PLUSGSHIFTLOG", user);
		MboRemote log = logs.add();
		log.setValue("shiftnum", "REL51");
		log.setValue("siteid", OilGasTestData.SITE);
		MboSetRemote tickets = log.getMboSet("PLUSGRELATEDTICKET");
		MboRemote first = tickets.add();
		first.setValue("relatedreckey", incident.getString("ticketid"));
		first.setValue("relatedrecclass", "INCIDENT");
		logs.save();
		MboRemote again = tickets.add();
		again.setValue("relatedrecsiteid", OilGasTestData.SITE, 11L);
		again.setValue("relatedreckey", incident.getString("ticketid"));
		assertEquals("NoDupRelRecord", assertThrows(MXApplicationException.class, () -> again.setValue("relatedrecclass", "INCIDENT")).getErrorKey());

		MboRemote related = incident.getMboSet("PLUSGRELATEDRECORD").add();
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> related.setValue("relatedrecwonum", "NOWO51")).getErrorKey());
		related.setValue("relatedrecwonum", workOrder(user));
		assertEquals(1, related.getMboSet("RELATEDRECWO").count());
	}
}
