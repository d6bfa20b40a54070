package fpcc.app.crontask;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

import cpc.app.CustomTestData;
import fpcc.iface.app.invissue.MxInvIssueUserExit;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** fpcc's cron tasks and interface exits. */
class CustMeasurementCronTaskTest
{
	@Test
	void aMeasurementAboveItsMetersWarningLimitOpensAnSr() throws Exception
	{
		sql("insert into meter (meterid, metername, f_metersys, f_point, f_active, f_upperwarning, f_lowerwarning, f_mainloc)"
				+ " values (92001, 'MS-M1', 'LIM1', 'P-7', 1, 80, 0, 'MS-MAIN')",
				"insert into locationmeter (locationmeterid, metername, location) values (92001, 'MS-M1', 'MS-LOC')",
				"insert into measurement (measurementid, metername, measurementvalue, f_flag) values (92001, 'MS-M1', 85, 0)",
				"insert into measurement (measurementid, metername, measurementvalue, f_flag) values (92002, 'MS-M1', 50, 0)");

		CustomTestData.runCron(new CustMeasurementCronTask(), "CUSTMEASUREMENT");

		MXServer server = MXServer.getMXServer();
		MboSetRemote measurements = server.getMboSet("MEASUREMENT", server.getSystemUserInfo());
		measurements.setWhere("metername = 'MS-M1'");
		measurements.setOrderBy("measurementid");
		MboRemote high = measurements.getMbo(0);
		MboRemote normal = measurements.getMbo(1);
		assertEquals(1, high.getInt("f_flag"));
		assertEquals(1, normal.getInt("f_flag"));
		assertTrue(normal.isNull("f_srnum"));
		MboRemote sr = high.getMboSet("F_SRNUM").getMbo(0);
		assertEquals("MS-LOC", sr.getString("location"));
		assertTrue(sr.getString("description").contains("實際值:85.0"), sr.getString("description"));
	}

	@Test
	void theMisCostsOfAnEngineeringPriceItsWorkOrdersReceipts() throws Exception
	{
		// MIS's rows: engineering E7 booked today (its year in the ROC calendar), a material at 12.5
		String today = String.valueOf(Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())) - 19110000);
		try (java.sql.Connection mis = fpcc.app.util.DBUtil.getMISConnection(); java.sql.Statement st = mis.createStatement())
		{
			st.execute("insert into V1MICP50 (co, egno, trndat) values ('6', 'E7', '" + today + "')");
			st.execute("insert into V6MILE22 (egno, mtno, egm, altcnt, up) values ('E7', 'P46AA1', 'M', 1, 12.5)");
			st.execute("insert into V6MILE21 (egno, wmtmgtf, wgmgtf) values ('E7', 0.1, 0.2)");
		}
		sql("insert into f_engineering (f_engineeringid, egno, isupdated) values (93001, 'E7', 0)",
				"insert into workorder (workorderid, wonum, siteid, f_eosnum) values (93001, 'EOS-WO', 'KHH', 'E7')",
				"insert into servrectrans (servrectransid, refwo, itemnum, quantity, unitcost, linecost) values (93001, 'EOS-WO', 'P46AA1', 2, 0, 0)");

		CustomTestData.runCron(new CustEosUpdateCostCronTask(), "CUSTEOSUPDATECOST");

		MXServer server = MXServer.getMXServer();
		MboSetRemote wo = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		wo.setWhere("wonum = 'EOS-WO'");
		// the material at 12.5, its management fees 0.1 and 0.2 of it (the work order has all the material)
		assertEquals(12.8, wo.getMbo(0).getDouble("actservcost"), 1e-9);
		MboSetRemote engineering = server.getMboSet("F_ENGINEERING", server.getSystemUserInfo());
		engineering.setWhere("egno = 'E7'");
		assertTrue(engineering.getMbo(0).getBoolean("isupdated"));
	}

	@Test
	void anIssueGoesOutToTheMisDatabaseWithItsQuantityNegative() throws Exception
	{
		String message = "<PublishMXINVISSUE><MXINVISSUESet><MATUSETRANS><ITEMNUM>BOLT</ITEMNUM><QUANTITY>5</QUANTITY>"
				+ "</MATUSETRANS></MXINVISSUESet></PublishMXINVISSUE>";
		StructureData out = new StructureData(new SAXBuilder().build(new StringReader(message)));
		StructureData issue = new StructureData(new SAXBuilder().build(new StringReader(message)));

		StructureData sent = new MxInvIssueUserExit().setUserValueOut(out, issue);

		assertEquals(-5, Double.parseDouble(sent.getCurrentData("QUANTITY")));
		assertEquals("5", issue.getCurrentData("QUANTITY"));
	}
}
