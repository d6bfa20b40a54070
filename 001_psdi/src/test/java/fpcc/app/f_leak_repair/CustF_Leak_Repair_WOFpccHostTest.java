package fpcc.app.f_leak_repair;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** fpcc's leak repair work orders and pipeline owners on fpcc's host (-Dhost.customer=fpcc). */
class CustF_Leak_Repair_WOFpccHostTest
{
	private static String row(String query) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement();
				ResultSet rs = s.executeQuery(query))
		{
			StringBuilder row = new StringBuilder();
			while (rs.next())
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(row.length() == 0 ? "" : "|").append(rs.getString(i));
			return row.toString();
		}
	}

	@Test
	void aRepairOrderTakesItsLeakAndReportsTheRepairToItAndAnOwnerRowLeftUnnamedIsDropped() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		sql("insert into grasping_leak_01 (grasping_leak_01id, mpareid, stpleakno, enablemk, ramedcnt, tubelnno, vndno) values"
				+ " (next value for maxseq, 'LR-AR', 'LR-LK1', 'Y', 2, 'LR-TB1', 'LR-V7')",
				"insert into grasping_leak_02 (grasping_leak_02id, wo_no, mpareid, wotype) values (next value for maxseq, 'LR-W1', 'LR-AR', '2')");
		MboSetRemote orders = server.getMboSet("GRASPING_LEAK_02", server.getSystemUserInfo());
		orders.setWhere("wo_no = 'LR-W1'");
		MboRemote order = orders.getMbo(0);
		order.setValue("stpleakno", "LR-LK1");
		assertEquals("LR-TB1|LR-V7", order.getString("tubelnno") + "|" + order.getString("vndno"));
		order.setValue("psstatus", "2N");
		order.setValue("wotype", "X", 2L);
		assertThrows(MXException.class, orders::save);
		order.setValue("wotype", "2", 2L);
		orders.save();
		assertEquals("N|3", row("select guaendmk, ramedcnt from grasping_leak_01 where stpleakno = 'LR-LK1'"));

		MboSetRemote owners = server.getMboSet("F_LEAK_REPAIR_OWNER", server.getSystemUserInfo());
		MboRemote owner = owners.add();
		owner.setValue("tubelnno", "LR-TB1");
		owner.setValue("owner", "LR-KEEP");
		owners.add().setValue("owner", "LR-NOBODY");
		owners.save();
		assertEquals("LR-TB1|LR-KEEP", row("select tubelnno, owner from f_leak_repair_owner where owner like 'LR-%'"));
	}

	@Test
	void aRepairOrderSavedAgainAfterItsResultLowersItsAreasOpenCountOnce() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		sql("insert into f_leak_repair_statistics (f_leak_repair_statisticsid, mpareid, count_01) values (next value for maxseq, 'LR-AR2', 3)",
				"insert into grasping_leak_01 (grasping_leak_01id, mpareid, stpleakno, enablemk) values (next value for maxseq, 'LR-AR2', 'LR-LK2', 'Y')",
				"insert into grasping_leak_02 (grasping_leak_02id, wo_no, mpareid, wotype, stpleakno) values (next value for maxseq, 'LR-W2', 'LR-AR2', '3', 'LR-LK2')");
		MboSetRemote orders = server.getMboSet("GRASPING_LEAK_02", server.getSystemUserInfo());
		orders.setWhere("wo_no = 'LR-W2'");
		orders.getMbo(0).setValue("psstatus", "2Y");
		orders.save();
		orders = server.getMboSet("GRASPING_LEAK_02", server.getSystemUserInfo());
		orders.setWhere("wo_no = 'LR-W2'");
		orders.getMbo(0).setValue("stpleakloc", "North flange", 2L);
		orders.save();
		assertEquals("2", row("select count_01 from f_leak_repair_statistics where mpareid = 'LR-AR2'"));
	}
}
