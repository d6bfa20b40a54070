package fpcc.app.workorder;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** fpcc's work order plans, tool transactions, added services and service receipts on fpcc's host (-Dhost.customer=fpcc). */
class CustWOPlanFpccHostTest
{
	@Test
	void aWorkOrdersLinesTakeTheirMultipleQuantityAndAnAddedServiceLogsItsQuantityAsItWas() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		sql("insert into workorder (workorderid, wonum, siteid, orgid, status) values (next value for maxseq, 'PL-W1', 'KHH', 'EAGLENA', 'APPR')",
				"insert into f_wpservadd (f_wpservaddid, wonum, itemnum, itemqty, oldqty, siteid, orgid) values (next value for maxseq, 'PL-W1', 'PL-SV', 5, 0, 'KHH', 'EAGLENA')");
		MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		wos.setWhere("wonum = 'PL-W1'");
		MboRemote wo = wos.getMbo(0);

		MboRemote service = wo.getMboSet("WPSERVICE").add();
		service.setValue("linetype", "SERVICEMATERIAL");
		service.setValue("f_multiplefactor", 2.5);
		service.setValue("itemqty", 4);
		assertEquals("R|ST|10.0", service.getString("f_category") + "|" + service.getString("f_un") + "|" + service.getDouble("f_multipleqty"));
		service.setValue("description", "Gasket set");
		MboRemote receipt = wo.getMboSet("SERVRECTRANS").add();
		receipt.setValue("f_eositem", "PL-EOS", 11L);
		receipt.setValue("f_multiplefactor", 1.5);
		receipt.setValue("quantity", 4);
		assertEquals(6.0, receipt.getDouble("f_multipleqty"), 1e-9);
		MboRemote tool = wo.getMboSet("TOOLTRANS").add();
		tool.setValue("f_toolnum", "PL-TN", 11L);
		tool.setValue("itemnum", "PL-T1");
		assertTrue(tool.isNull("f_toolnum"));

		CustF_WpServAdd added = (CustF_WpServAdd) wo.getMboSet("F_WPSERVADD").getMbo(0);
		assertEquals(5.0, added.getDouble("oldqty"), 1e-9);
		added.setValue("itemqty", 8);
		added.createTrans();
		wo.getMboSet("F_WPSERVADD").save();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement();
				ResultSet rs = s.executeQuery("select itemqty, oldqty from f_wpservtrans where wonum = 'PL-W1'"))
		{
			rs.next();
			assertEquals("8.0|5.0", rs.getDouble(1) + "|" + rs.getDouble(2));
		}
	}

	@Test
	void anAddedServiceMovesToEachTaskPicked() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		sql("insert into workorder (workorderid, wonum, siteid, orgid, status) values (next value for maxseq, 'PL-W2', 'KHH', 'EAGLENA', 'APPR')",
				"insert into woactivity (woactivityid, wonum, parent, istask, taskid, siteid) values (next value for maxseq, 'PL-W21', 'PL-W2', 1, '10', 'KHH'),"
						+ " (next value for maxseq, 'PL-W22', 'PL-W2', 1, '20', 'KHH')");
		MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		wos.setWhere("wonum = 'PL-W2'");
		MboRemote added = wos.getMbo(0).getMboSet("F_WPSERVADD").add();
		added.setValue("taskid", "20");
		added.setValue("taskid", "10");
		assertEquals("PL-W21", added.getString("wonum"));
	}

	@Test
	void anAssetChosenOnAWorkOrderGivesItsFailureCodeAndLocation() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		sql("insert into workorder (workorderid, wonum, siteid, orgid, status) values (next value for maxseq, 'PL-W3', 'KHH', 'EAGLENA', 'WAPPR')",
				"insert into asset (assetuid, assetnum, siteid, location, failurecode) values (next value for maxseq, 'PL-A3', 'KHH', 'PL-L3', 'PUMP')",
				"insert into locations (locationsid, location, siteid, failurecode) values (next value for maxseq, 'PL-L3', 'KHH', 'UNIT')");
		MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		wos.setWhere("wonum = 'PL-W3'");
		MboRemote wo = wos.getMbo(0);
		wo.setValue("assetnum", "PL-A3", 11L);
		new FldAssetnum(((psdi.mbo.Mbo) wo).getMboValue("assetnum")).action();
		assertEquals("PUMP|PL-L3", wo.getString("failurecode") + "|" + wo.getString("location"));
	}
}
