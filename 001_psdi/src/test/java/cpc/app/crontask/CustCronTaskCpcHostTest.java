package cpc.app.crontask;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import cpc.app.CustomTestData;
import psdi.server.MXServer;

/** cpc's cron tasks on cpc's host (-Dhost.customer=cpc): the ERP's and PI server's, the maintenance summary. */
class CustCronTaskCpcHostTest
{
	/** Runs the statements on the outside database that the settings name (url, user, password). */
	private static void outside(String setting, String... statements) throws Exception
	{
		Class.forName(setting.startsWith("cpc.erp") ? "com.ibm.db2.jcc.DB2Driver" : "sun.jdbc.odbc.JdbcOdbcDriver");
		Properties config = MXServer.getMXServer().getConfig();
		try (Connection con = DriverManager.getConnection(config.getProperty(setting + ".url"), config.getProperty(setting + ".user"),
				config.getProperty(setting + ".password")); Statement s = con.createStatement())
		{
			for (String sql : statements)
				s.execute(sql);
		}
	}

	private static List<String> rows(String query) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		List<String> rows = new ArrayList<>();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement();
				ResultSet rs = s.executeQuery(query))
		{
			while (rs.next())
			{
				StringBuilder b = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					b.append(i > 1 ? "|" : "").append(rs.getString(i));
				rows.add(b.toString());
			}
		}
		return rows;
	}

	@Test
	void materialsAuditedSinceTheStartDateGoToTheItemInterface() throws Exception
	{
		// audited 2025-03-15 and 2025-03-16 (ROC 114), and one of 2011
		outside("cpc.erp.db", "insert into DMRDBSA.DMM_TBM00 values ('P46', 'AA', '0001', 'Gasket', 'Gasket DN40', 'SS316', 'EA', 1140315),"
				+ " ('V12', 'BB', '0002', 'Valve', 'Ball valve', '2in', 'PC', 1140316), ('X99', 'ZZ', '0003', 'Old', 'Old item', '-', 'EA', 1000101)");

		CustomTestData.runCron(new CustItemCronTask(), "CUSTITEM", "StartDate", "2025/03/01");

		assertEquals(List.of("P46AA0001|Gasket|Gasket DN40|SS316|EA|P46|AA", "V12BB0002|Valve|Ball valve|2in|PC|V12|BB"),
				rows("select itemnum, description, f_engname, f_specification, issueunit, f_mat_no_1, f_mat_no_2 from mxitem_iface order by transid"));
		assertEquals(2, rows("select transid from mxin_inter_trans where ifacename = 'MXITEMInterface'").size());
	}

	@Test
	void balancesAtAKnownStoreroomGoToTheInventoryInterfaceInTheItemsIssueUnit() throws Exception
	{
		outside("cpc.erp.db", "insert into DMRDBSA.DMM_TBM06 values ('71', 'W01', 'P47', 'AA', '0001', 40, 1000, 1140315),"
				+ " ('71', 'W01', 'V13', 'BB', '0002', 4, 0, 1140316), ('71', 'W09', 'P47', 'AA', '0001', 7, 70, 1140316)");
		sql("insert into locations (locationsid, location, siteid, orgid, type) values (next value for maxseq, '71_W01', 'KHH', 'CPC', 'STOREROOM')",
				"insert into item (itemid, itemnum, itemsetid, issueunit) values (next value for maxseq, 'P47AA0001', 'CPCSET2', 'EA'),"
						+ " (next value for maxseq, 'V13BB0002', 'CPCSET2', 'PC')");

		CustomTestData.runCron(new CustInvBalCronTask(), "CUSTINVBAL", "StartDate", "2025/03/01", "Siteid", "KHH");

		assertEquals(List.of("P47AA0001|71_W01|EA|25|25", "V13BB0002|71_W01|PC|0|0"),
				rows("select itemnum, location, issueunit, ic_stdcost, ic_avgcost from mxinventory_iface where location = '71_W01' order by transid"));
		assertEquals(List.of("P47AA0001|40.0", "V13BB0002|4.0"), rows("select itemnum, curbal from mxinvbal_iface where location = '71_W01' order by transid"));
	}

	@Test
	void eachLocationMeterReadsItsTagsValueNowFromThePiServer() throws Exception
	{
		outside("cpc.pi.db", "insert into PIARCHIVE values ('CDU:FT1.PV', localtimestamp - interval '2' hour, 1150),"
				+ " ('CDU:FT1.PV', localtimestamp - interval '5' minute, 1250.5), ('CDU:FT1.PV', localtimestamp + interval '1' hour, 1300)");
		sql("insert into locationmeter (locationmeterid, metername, location, siteid, pointnum, lastreading) values (next value for maxseq, 'FT-1', 'CDU-1', 'KHH', 'CDU:FT1.PV', '1200'),"
				+ " (next value for maxseq, 'FT-3', 'CDU-3', 'KHH', 'CDU:FT3.PV', '10')");

		CustomTestData.runCron(new CustLocationMeterCronTask(), "CUSTLOCMETER");

		// the last value stored at or before now; a tag without values gives no reading
		assertEquals(List.of("FT-1|CDU-1|1250.50|50.50"), rows("select metername, location, reading, delta from locmeterreading"));
		assertEquals(List.of("FT-1|1250.5", "FT-3|null"), rows("select metername, cast(newreading as double precision) from locationmeter where metername in ('FT-1', 'FT-3') order by metername"));
	}

	@Test
	void theMaintenanceSummaryGivesEachLocationsFailureCycleAndMeanTimes() throws Exception
	{
		sql("insert into workorder (workorderid, wonum, worktype, siteid, status) values (next value for maxseq, 'MS-1', 'CM', 'KHH', 'CLOSE'),"
				+ " (next value for maxseq, 'MS-2', 'PM', 'KHH', 'CLOSE'), (next value for maxseq, 'MS-3', 'CM', 'KHH', 'CLOSE')",
				// a failure of 2.5 days with a repair of 4 h, a PM 10 days later (2 h), a failure of 1 day 20 days later
				"insert into f_assetstatus (f_assetstatusid, location, wonum, siteid, iso1, iso3, iso4, iso6) values"
						+ " (next value for maxseq, 'MS-P1', 'MS-1', 'KHH', timestamp '2025-01-01 00:00:00', timestamp '2025-01-01 08:00:00', timestamp '2025-01-01 12:00:00', timestamp '2025-01-03 12:00:00'),"
						+ " (next value for maxseq, 'MS-P1', 'MS-2', 'KHH', timestamp '2025-01-11 00:00:00', timestamp '2025-01-11 08:00:00', timestamp '2025-01-11 10:00:00', null),"
						+ " (next value for maxseq, 'MS-P1', 'MS-3', 'KHH', timestamp '2025-01-31 00:00:00', null, null, timestamp '2025-02-01 00:00:00')");

		CustomTestData.runCron(new CustMainSummaryCronTask(), "CUSTMAINSUMMARY");

		assertEquals(List.of("30.0|2|3.5|2|6.0|30.0|3.0"),
				rows("select failure_cycle, failure_count, failure_days, repair_count, repair_hrs, mtbf, mttr from f_maintsummary where location = 'MS-P1'"));
	}
}
