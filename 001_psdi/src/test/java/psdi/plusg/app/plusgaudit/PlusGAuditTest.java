package psdi.plusg.app.plusgaudit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.OilGasTestData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Audits and surveys (J6). */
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
}
