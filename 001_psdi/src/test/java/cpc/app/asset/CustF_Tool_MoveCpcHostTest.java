package cpc.app.asset;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** cpc's tool moves on cpc's host (-Dhost.customer=cpc). */
class CustF_Tool_MoveCpcHostTest
{
	private static String row(String query) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement();
				ResultSet rs = s.executeQuery(query))
		{
			rs.next();
			return rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3);
		}
	}

	@Test
	void theNewKeeperTransfersTheApprovedToolsOfAMove() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo admin = server.getSystemUserInfo();
		sql("insert into person (personuid, personid, f_plant, f_dept) values (next value for maxseq, '" + admin.getPersonId() + "', 'KHP1', 'D11'),"
				+ " (next value for maxseq, 'MVKEEPER1', 'KHP1', 'D12'), (next value for maxseq, 'MVKEEPER2', 'TYP2', 'D21')",
				"insert into asset (assetuid, assetnum, siteid, orgid, f_personid, f_plant, f_dept) values (next value for maxseq, 'MV-T1', 'KHH', 'CPC', 'MVKEEPER1', 'KHP1', 'D12'),"
						+ " (next value for maxseq, 'MV-T2', 'KHH', 'CPC', 'MVKEEPER1', 'KHP1', 'D12')");
		MboSetRemote moves = server.getMboSet("F_TOOL_MOVE", admin);
		MboRemote move = moves.add();
		move.setValue("toolmovenum", "MV-9");
		move.setValue("in_plant", "TYP2");
		move.setValue("in_dept", "D21");
		move.setValue("in_keeper", "MVKEEPER2");
		MboSetRemote tools = server.getMboSet("ASSET", admin);
		tools.setWhere("assetnum like 'MV-T%'");
		tools.setOrderBy("assetnum");
		tools.getMbo(0).select();
		tools.getMbo(1).select();
		((CustF_Tool_Move) move).copyAssetToolToFToolLine(tools);
		MboSetRemote lines = move.getMboSet("F_TOOL_MOVE_LINE");
		for (int i = 0; lines.getMbo(i) != null; i++)
			if (lines.getMbo(i).getString("assetnum").equals("MV-T1"))
				lines.getMbo(i).setValue("approve", true);
		moves.save();

		MboSetRemote keepers = server.getMboSet("F_TOOL_MOVE", server.getUserInfo("MVKEEPER2"));
		keepers.setWhere("toolmovenum = 'MV-9'");
		((CustF_Tool_Move) keepers.getMbo(0)).TRANSFER();

		assertEquals("MVKEEPER2|TYP2|D21", row("select f_personid, f_plant, f_dept from asset where assetnum = 'MV-T1'"));
		assertEquals("MVKEEPER1|KHP1|D12", row("select f_personid, f_plant, f_dept from asset where assetnum = 'MV-T2'"));
		assertEquals("CLOSE|MV-9|x", row("select status, toolmovenum, 'x' from f_tool_move where toolmovenum = 'MV-9'"));
	}
}
