package cpc.app.virtual;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** cpc's import dialogs on cpc's host (-Dhost.customer=cpc): the rows read from a sheet, applied to their records. */
class CustImportsCpcHostTest
{
	private static HashMap<String, String> row(String... keysAndValues)
	{
		HashMap<String, String> row = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		return row;
	}

	private static Object dialog(String name) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		return server.getMboSet(name, server.getSystemUserInfo());
	}

	private static String rows(String query) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		StringBuilder rows = new StringBuilder();
		try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement();
				ResultSet rs = s.executeQuery(query))
		{
			while (rs.next())
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					rows.append(i == 1 ? rows.length() == 0 ? "" : ";" : "|").append(rs.getString(i));
		}
		return rows.toString();
	}

	@Test
	void aClassificationRowAddsItsStructureWithItsUseSpecificationAndSubunitsAndAClassInUseIsNotDeleted() throws Exception
	{
		sql("insert into assetattribute (assetattributeid, assetattrid, measureunitid) values (81, 'CI-FLOW', 'M3H')",
				"insert into classstructure (classstructureuid, classstructureid, classificationid) values (next value for maxseq, 'CI-8200', '8200')",
				"insert into asset (assetuid, assetnum, siteid, classstructureid) values (next value for maxseq, 'CI-A', 'M50', 'CI-8200')");
		CustClsStructureImpSet imp = (CustClsStructureImpSet) dialog("CUSTCLSSTRUCTUREIMP");
		Hashtable<String, Hashtable<String, String>> rows = new Hashtable<String, Hashtable<String, String>>();
		rows.put("1", new Hashtable<String, String>(row("ACTIONTYP", "A", "CLASSIFICATIONID", "8100", "CLASSIFICATIONDESC", "Pumps", "USEWITHASSET", "Y", "ERROR", "")));
		rows.put("2", new Hashtable<String, String>(row("ACTIONTYP", "D", "CLASSSTRUCTUREID", "CI-8200", "CLASSIFICATIONID", "8200", "ERROR", "")));
		Hashtable<String, ArrayList<CustAssetAttrTmpObj>> specs = new Hashtable<String, ArrayList<CustAssetAttrTmpObj>>();
		specs.put("8100", new ArrayList<CustAssetAttrTmpObj>());
		specs.get("8100").add(new CustAssetAttrTmpObj());
		specs.get("8100").get(0).setAssetattrid("CI-FLOW");
		CustSubunitTmpObj part = new CustSubunitTmpObj();
		part.setSubunit("CI-SEAL");
		part.setMi("CI-MS");
		Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>> subunits = new Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>();
		subunits.put("8100", new Hashtable<String, ArrayList<CustSubunitTmpObj>>());
		subunits.get("8100").put("CI-SEAL", new ArrayList<CustSubunitTmpObj>());
		subunits.get("8100").get("CI-SEAL").add(part);
		imp.newImportListByExcel(rows, specs, subunits);

		assertEquals(1, imp.execImpCls());
		String id = rows("select classstructureid from classstructure where classificationid = '8100'");
		assertEquals("ASSET|CI-FLOW|M3H|CI-SEAL|CI-MS", rows("select u.objectname, s.assetattrid, s.measureunitid, b.subunit, m.mi from classusewith u, classspec s, f_bd_subunit b, f_bd_mi m"
				+ " where u.classstructureid = '" + id + "' and s.classstructureid = '" + id + "' and b.classstructureid = '" + id + "' and m.classstructureid = '" + id + "'"));
		assertEquals("CI-8200", rows("select classstructureid from classstructure where classificationid = '8200'"));
	}

	@Test
	void aClassificationRowWhoseNewSubunitTheHostRefusesKeepsTheStructuresOldRows() throws Exception
	{
		sql("insert into classstructure (classstructureuid, classstructureid, classificationid) values (next value for maxseq, 'CI-8300', '8300')",
				"insert into classusewith (classusewithid, classstructureid, objectname, objectvalue) values (next value for maxseq, 'CI-8300', 'ASSET', 'ASSET')",
				"insert into f_bd_subunit (f_bd_subunitid, classstructureid, subunit) values (next value for maxseq, 'CI-8300', 'CI-OLD')");
		CustClsStructureImpSet imp = (CustClsStructureImpSet) dialog("CUSTCLSSTRUCTUREIMP");
		Hashtable<String, Hashtable<String, String>> rows = new Hashtable<String, Hashtable<String, String>>();
		rows.put("1", new Hashtable<String, String>(row("ACTIONTYP", "U", "CLASSSTRUCTUREID", "CI-8300", "CLASSIFICATIONID", "8300", "USEWITHLOCATIONS", "Y", "ERROR", "")));
		CustSubunitTmpObj part = new CustSubunitTmpObj();
		part.setSubunit("CI-NEW");
		Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>> subunits = new Hashtable<String, Hashtable<String, ArrayList<CustSubunitTmpObj>>>();
		subunits.put("8300", new Hashtable<String, ArrayList<CustSubunitTmpObj>>());
		subunits.get("8300").put("CI-NEW", new ArrayList<CustSubunitTmpObj>(List.of(part)));
		imp.newImportListByExcel(rows, new Hashtable<String, ArrayList<CustAssetAttrTmpObj>>(), subunits);
		// the host's rule on sub-units refuses the new one when the structure is saved
		int id = MXServer.getEventTopicTree().register("maximo.f_bd_subunit.add", new EventListener()
		{
			public boolean eventValidate(EventMessage em) throws MXException
			{
				throw new MXApplicationException("f_bd_subunit", "refused");
			}

			public void preSaveEventAction(EventMessage em) {}

			public void eventAction(EventMessage em) {}

			public void postCommitEventAction(EventMessage em) {}
		});
		try
		{
			assertEquals(1, imp.execImpCls());
		}
		finally
		{
			MXServer.getEventTopicTree().unregister("maximo.f_bd_subunit.add", id);
		}
		assertEquals("ASSET|CI-OLD", rows("select u.objectname, b.subunit from classusewith u, f_bd_subunit b where u.classstructureid = 'CI-8300' and b.classstructureid = 'CI-8300'"));
	}

	@Test
	void aContractRowUpdatesItsContractAndLinesAndARowWithASheetErrorChangesNothing() throws Exception
	{
		sql("insert into contract (contractid, contractnum, description) values (next value for maxseq, 'CI-K1', 'old'), (next value for maxseq, 'CI-K2', 'old two')",
				"insert into contractline (contractlineid, contractnum, contractlinenum, description) values (next value for maxseq, 'CI-K1', 1, 'old line')");
		CustContractImpSet imp = (CustContractImpSet) dialog("CUSTCONTRACTIMP");
		HashMap<String, HashMap<String, String>> rows = new LinkedHashMap<String, HashMap<String, String>>();
		rows.put("1", row("ACTTYPE", "U", "CONTRACTNUM", "CI-K1", "DESCRIPTION", "Tank cleaning", "TOTALCOST", "1200", "F_AWARDDATE", "2026-01-05", "STARTDATE", "2026-02-01", "ENDDATE", "2026-12-31"));
		rows.put("2", row("ACTTYPE", "U", "CONTRACTNUM", "CI-K2", "DESCRIPTION", "from a bad row", "ERROR", "no vendor"));
		ArrayList<HashMap<String, String>> lines = new ArrayList<HashMap<String, String>>();
		lines.add(row("CONTRACTNUM", "CI-K1", "CONTRACTLINENUM", "1", "DESCRIPTION_CL", "Cleaning", "ORDERQTY", "3", "UNITCOST", "400", "F_NOTADJUST", "Y"));
		imp.NewImportListByExcel(rows, lines);

		assertEquals(1, imp.addUpdToContract());
		assertEquals("CI-K1|Tank cleaning|1200;CI-K2|old two|null", rows("select contractnum, description, cast(totalcost as int) from contract where contractnum like 'CI-%' order by contractnum"));
		assertEquals("Cleaning|3|400|1", rows("select description, cast(orderqty as int), cast(unitcost as int), f_notadjust from contractline where contractnum = 'CI-K1'"));
	}

	@Test
	void aJobPlansTaskRowsReplaceItsTasksAndALabourRowOfNoNumberIsRefused() throws Exception
	{
		sql("insert into jobplan (jobplanid, jpnum) values (next value for maxseq, 'CI-JP')",
				"insert into jobtask (jobtaskid, jpnum, jptask, description) values (next value for maxseq, 'CI-JP', 10, 'old'), (next value for maxseq, 'CI-JP', 30, 'gone')");
		CustJobPlanImpSet tasks = (CustJobPlanImpSet) dialog("CUSTJOBPLANIMP");
		HashMap<Integer, HashMap<String, String>> rows = new LinkedHashMap<Integer, HashMap<String, String>>();
		rows.put(1, row("JPNUM", "CI-JP", "JPTASK", "10", "DESCRIPTION", "Isolate"));
		rows.put(2, row("JPNUM", "CI-JP", "JPTASK", "20", "DESCRIPTION", "Dismantle"));
		tasks.NewImportJobTaskByExcel(rows);
		assertEquals(0, tasks.addUpdToJobPlan());
		assertEquals("10|Isolate;20|Dismantle", rows("select jptask, description from jobtask where jpnum = 'CI-JP' order by jptask"));

		CustJobPlanImpSet labour = (CustJobPlanImpSet) dialog("CUSTJOBPLANIMP");
		HashMap<Integer, HashMap<String, String>> labourRows = new LinkedHashMap<Integer, HashMap<String, String>>();
		labourRows.put(1, row("JPNUM", "CI-JP", "CRAFT", "MECH", "LABORHRS", "2.5", "QUANTITY", "2"));
		labourRows.put(2, row("JPNUM", "CI-JP", "CRAFT", "ELEC", "LABORHRS", "many", "QUANTITY", "1"));
		labour.NewImportJobLaborByExcel(labourRows);
		assertEquals(1, labour.addUpdToJobPlan());
		assertEquals("2.5|2", rows("select laborhrs, quantity from joblabor where jpnum = 'CI-JP' and craft = 'MECH'"));
	}

	@Test
	void aRouteRowUpdatesOrAddsItsRouteWithItsStops() throws Exception
	{
		sql("insert into routes (routesid, route, description, siteid) values (next value for maxseq, 'CI-R1', 'old', 'M50')",
				"insert into route_stop (route_stopid, route, stopsequence, location, siteid) values (next value for maxseq, 'CI-R1', 1, 'CI-OLD', 'M50')");
		CustRouteImpSet imp = (CustRouteImpSet) dialog("CUSTROUTEIMP");
		HashMap<String, HashMap<String, String>> rows = new LinkedHashMap<String, HashMap<String, String>>();
		rows.put("1", row("ACTTYPE", "U", "ROUTE", "CI-R1", "DESCRIPTION", "Daily walk", "F_TACASE", "Y", "ROUTESTOPSBECOME", "TASKS", "ERROR", ""));
		rows.put("2", row("ACTTYPE", "A", "ROUTE", "CI-R2", "DESCRIPTION", "Weekly walk", "F_TACASE", "", "ROUTESTOPSBECOME", "", "ERROR", ""));
		ArrayList<HashMap<String, String>> stops = new ArrayList<HashMap<String, String>>();
		for (String[] stop : new String[][] { { "CI-R1", "1", "CI-P1" }, { "CI-R1", "2", "CI-P2" }, { "CI-R2", "1", "CI-T1" } })
			stops.add(row("ROUTE", stop[0], "STOPSEQUENCE", stop[1], "LOCATION", stop[2], "ASSETNUM", "", "DESCRIPTION", "", "JPNUM", ""));
		imp.NewImportListByExcel(rows, stops);

		assertEquals(0, imp.addUpdToRoute());
		assertEquals("CI-R1|Daily walk|1;CI-R2|Weekly walk|0", rows("select route, description, f_tacase from routes where route like 'CI-%' order by route"));
		assertEquals("CI-R1|CI-P1;CI-R1|CI-P2;CI-R2|CI-T1", rows("select route, location from route_stop where route like 'CI-%' order by route, location"));
	}
}
