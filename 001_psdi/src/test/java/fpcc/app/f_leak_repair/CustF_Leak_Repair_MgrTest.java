package fpcc.app.f_leak_repair;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** fpcc's leak repairs. */
class CustF_Leak_Repair_MgrTest
{
	@Test
	void aLeakGetsItsNumberAndARepeatTakesItOver() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote areas = server.getMboSet("F_LEAK_REPAIR_STATISTICS", server.getSystemUserInfo());
		MboRemote area = areas.add();
		area.setValue("mpareid", "LK-AREA1");
		area.setValue("co", "FP");
		area.setValue("sect", "C12");
		area.setValue("count_01", 5);
		areas.save();

		MboRemote leak = area.getMboSet("GRASPING_LEAK_01").add();
		leak.setValue("psstatus", "1Y");
		leak.setValue("stpleakrexedat", "2024-03-01");
		leak.setValue("stpleakchkcyc", 30);
		leak.setValue("vndno", "V7");
		areas.save();
		assertEquals("FPC12000000000000001", leak.getString("stpleakno"));
		assertEquals("Y", leak.getString("enablemk"));
		assertEquals(1, leak.getInt("it"));
		assertEquals("2024-03-31", leak.getString("nxtchkdat"));
		MboSetRemote stored = server.getMboSet("F_LEAK_REPAIR_STATISTICS", server.getSystemUserInfo());
		stored.setWhere("mpareid = 'LK-AREA1'");
		assertEquals(4, stored.getMbo(0).getInt("count_01"));

		MboRemote repeat = area.getMboSet("GRASPING_LEAK_01").add();
		repeat.setValue("psstatus", "1N");
		repeat.setValue("stpleakno", "FPC12000000000000001");
		areas.save();
		assertEquals("Y", repeat.getString("enablemk"));
		assertEquals(2, repeat.getInt("it"));
		assertEquals("V7", repeat.getString("vndno"));
		MboSetRemote first = server.getMboSet("GRASPING_LEAK_01", server.getSystemUserInfo());
		first.setWhere("stpleakno = 'FPC12000000000000001' and it = 1");
		assertEquals("N", first.getMbo(0).getString("enablemk"));
	}

	@Test
	void aLeakNumberWithNoEnabledLeakLeavesItsAreasCountAlone() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote areas = server.getMboSet("F_LEAK_REPAIR_STATISTICS", server.getSystemUserInfo());
		MboRemote area = areas.add();
		area.setValue("mpareid", "LK-AREA2");
		area.setValue("co", "FP");
		area.setValue("sect", "C13");
		area.setValue("count_01", 5);
		areas.save();

		MboRemote leak = area.getMboSet("GRASPING_LEAK_01").add();
		leak.setValue("psstatus", "1N");
		leak.setValue("stpleakno", "FPC13000000000000009");
		areas.save();

		MboSetRemote stored = server.getMboSet("F_LEAK_REPAIR_STATISTICS", server.getSystemUserInfo());
		stored.setWhere("mpareid = 'LK-AREA2'");
		assertEquals(5, stored.getMbo(0).getInt("count_01"));
	}
}
