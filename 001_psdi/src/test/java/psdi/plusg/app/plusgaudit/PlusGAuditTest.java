package psdi.plusg.app.plusgaudit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** Audits and surveys. */
class PlusGAuditTest
{
	@Test
	void theTotalScoreSumsTheLinesAndATemplateKeepsItsStatus() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote audits = MXServer.getMXServer().getMboSet("PLUSGAUDIT", user);
		StatefulMboRemote audit = (StatefulMboRemote) audits.add();
		audit.setValue("description", "Quarterly safety survey");
		MboSetRemote lines = audit.getMboSet("PLUSGAUDLINE");
		lines.add().setValue("linescore", 3);
		lines.add().setValue("linescore", 5);
		audits.save();
		assertEquals(8, audit.getInt("totalscore"));

		audit.setValue("template", true);
		audits.save();
		MXException e = assertThrows(MXException.class, () -> audit.changeStatus("INPRG", MXServer.getMXServer().getDate(), ""));
		assertEquals("plusgsystem#invalidStatusChange", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aReauditIsValidOnlyUntilAfterItIsDue() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote audits = MXServer.getMXServer().getMboSet("PLUSGAUDIT", user);
		MboRemote audit = audits.add();
		audit.setValue("description", "Lifting audit");
		MboSetRemote findings = audit.getMboSet("PLUSGAUDFIND");
		findings.add();
		MboRemote finding = findings.add();
		finding.setValue("reauditreq", true);
		finding.setValue("reauditreqdate", new Date(2000000000000L));
		audits.save();
		assertEquals(2, finding.getInt("findnum"));

		MboSetRemote saved = MXServer.getMXServer().getMboSet("PLUSGAUDFIND", user);
		saved.setWhere("plusgauditid = " + audit.getUniqueIDValue() + " and reauditreq = 1");
		MXException e = assertThrows(MXException.class, () -> saved.getMbo(0).setValue("reauditreqvaldate", new Date(1900000000000L)));
		assertEquals("plusgsystem#beforeComparedDate", e.getErrorGroup() + "#" + e.getErrorKey());
	}

	@Test
	void aFindingAsksAQuestionOfItsAuditAndKeepsASequenceOfUpTo999() throws Exception
	{
		UserInfo user = OilGasTestData.user();
		MboSetRemote audits = MXServer.getMXServer().getMboSet("PLUSGAUDIT", user);
		MboRemote audit = audits.add();
		audit.setValue("siteid", OilGasTestData.SITE);
		audit.getMboSet("PLUSGAUDLINE").add().setValue("linenum", 10);
		audits.save();
		MboRemote finding = audit.getMboSet("PLUSGAUDFIND").add();
		finding.setValue("linenum", 10);
		assertEquals("notvalid", assertThrows(MXApplicationException.class, () -> finding.setValue("linenum", 20)).getErrorKey());
		finding.setValue("sequence", 999);
		assertEquals("notValidRange", assertThrows(MXApplicationException.class, () -> finding.setValue("sequence", 1000)).getErrorKey());
	}
}
