package psdi.app.workorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The base work order's field and set classes as the host's metadata joins them. */
class WorkOrderFieldsTest
{
	private static final UserInfo USER = user();

	private static UserInfo user()
	{
		try
		{
			return MXServer.getMXServer().getSystemUserInfo();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static MboRemote add(MboSetRemote set, String... values) throws Exception
	{
		MboRemote mbo = set.add();
		for (int i = 0; i < values.length; i += 2)
			mbo.setValue(values[i], values[i + 1], 11L);
		return mbo;
	}

	private static MboRemote workOrder(String wonum, String... values) throws Exception
	{
		MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", USER);
		wos.setApp("WOTRACK");
		MboRemote wo = add(wos, "wonum", wonum, "siteid", "TWS", "orgid", "TWO");
		for (int i = 0; i < values.length; i += 2)
			wo.setValue(values[i], values[i + 1]);
		wos.save();
		return wo;
	}

	private static String key(Executable e)
	{
		return assertThrows(MXException.class, e).getErrorKey();
	}

	@Test
	void workOrderDatesReporterAndStoreroomStatus() throws Exception
	{
		MboSetRemote people = MXServer.getMXServer().getMboSet("PERSON", USER);
		add(people, "personid", "TWANN", "displayname", "Ann Tester");
		people.save();
		MboRemote wo = workOrder("TW1", "schedstart", "2031-05-01 08:00:00", "schedfinish", "2031-05-01 16:00:00");
		assertEquals("StartAfterFinish", key(() -> wo.setValue("schedfinish", "2031-04-30 08:00:00")));
		assertEquals("2031-05-01 16:00:00", wo.getString("schedfinish"));

		wo.setValue("reportedbyname", "Ann Tester");
		assertEquals("TWANN", wo.getString("reportedby"));

		wo.setValue("status", "APPR");
		wo.setValue("workpackmtlstatus", "PARTIAL");
		wo.setValue("storeroommtlstatus", "PARTIAL");
		assertEquals("WMATL", wo.getString("status"));
		wo.setValue("storeroommtlstatus", "COMPLETE");
		assertEquals("APPR", wo.getString("status"));
	}

	@Test
	void repairFacilityKeepsItsPrimaryRepairLocationAssignment() throws Exception
	{
		MboSetRemote locs = MXServer.getMXServer().getMboSet("LOCATIONS", USER);
		add(locs, "location", "TWBAY1", "siteid", "TWS", "isrepairfacility", "1");
		add(locs, "location", "TWBAY2", "siteid", "TWS", "isrepairfacility", "1");
		locs.save();
		MboRemote wo = workOrder("TW2", "schedstart", "2031-06-01 08:00:00");
		wo.setValue("repfacsiteid", "TWS");
		wo.setValue("repairfacility", "TWBAY1");
		assertTrue(wo.getBoolean("repairlocflag"));
		MboSetRemote assignments = wo.getMboSet("ASSIGNREPLOC");
		MboRemote primary = assignments.getMbo(0);
		assertTrue(primary.getBoolean("primaryflag"));
		assertEquals("ASSIGNED", primary.getString("status"));

		MboRemote second = assignments.add();
		second.setValue("replocsiteid", "TWS");
		second.setValue("repairlocation", "TWBAY2");
		second.setValue("finishdate", "2031-06-01 12:15:00");
		assertEquals(4.25, second.getDouble("hours"), 1e-9);
		assertEquals("finishbeforestart", key(() -> second.setValue("finishdate", "2031-05-31 12:00:00")));
		wo.getThisMboSet().save();
		MboRemote third = assignments.add();
		third.setValue("replocsiteid", "TWS");
		assertEquals("dupAssignRepLoc", key(() -> third.setValue("repairlocation", "TWBAY2")));
	}

	@Test
	void anAssignmentKeepsItsOwnFinishAndTheWorkOrderTakesTheLatest() throws Exception
	{
		MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", USER);
		MboRemote wo = add(wos, "wonum", "TW7", "siteid", "TWS", "orgid", "TWO");
		wos.save();
		MboSetRemote assignments = wo.getMboSet("ASSIGNMENT");
		MboRemote first = add(assignments, "siteid", "TWS", "orgid", "TWO", "craft", "ELEC");
		first.setValue("finishdate", "2031-07-01 16:00:00");
		MboRemote second = add(assignments, "siteid", "TWS", "orgid", "TWO", "craft", "MECH");
		second.setValue("finishdate", "2031-07-01 12:00:00");
		assertEquals("2031-07-01 12:00:00", second.getString("finishdate"));
		assertEquals("2031-07-01 16:00:00", wo.getString("schedfinish"));
	}

	@Test
	void aNewStartMovesThePlannedMaterialsByItsLastShift() throws Exception
	{
		MboSetRemote vars = MXServer.getMXServer().getMboSet("MAXVARS", USER);
		MboRemote updateReqDates = add(vars, "varname", "UPDATEWPMATREQDATE", "varvalue", "1");
		vars.save();
		try
		{
			MboRemote wo = workOrder("TW8", "schedstart", "2030-12-30 08:00:00");
			MboRemote material = add(wo.getMboSet("WPMATERIAL"), "siteid", "TWS", "orgid", "TWO", "requiredate", "2031-12-30 10:00:00");
			wo.getThisMboSet().save();
			wo.setValue("schedstart", "2030-12-31 08:00:00");
			assertEquals("2031-12-31 10:00:00", material.getString("requiredate"));
			wo.setValue("schedstart", "2031-01-01 08:00:00");
			assertEquals("2032-01-01 10:00:00", material.getString("requiredate"));
		}
		finally
		{
			updateReqDates.delete();
			vars.save();
		}
	}

	@Test
	void assetLinesMoveAndSwap() throws Exception
	{
		MboSetRemote locs = MXServer.getMXServer().getMboSet("LOCATIONS", USER);
		add(locs, "location", "TWAREA", "siteid", "TWS");
		add(locs, "location", "TWSTORE", "siteid", "TWS", "type", "STOREROOM");
		add(locs, "location", "TWYARD", "siteid", "TWS");
		locs.save();
		MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", USER);
		add(assets, "assetnum", "TWP1", "siteid", "TWS", "location", "TWAREA");
		add(assets, "assetnum", "TWP2", "siteid", "TWS");
		assets.save();
		MboRemote wo = workOrder("TW3");
		MboRemote line = wo.getMboSet("ALLASSET").add();
		line.setValue("siteid", "TWS");
		line.setValue("assetnum", "TWP1");
		assertEquals("TWAREA", line.getString("location"));
		line.setValue("movetosite", "TWS");
		assertEquals("NotValidNonInventoryLoc", key(() -> line.setValue("movetolocation", "TWSTORE")));
		line.setValue("movetolocation", "TWYARD");
		wo.getThisMboSet().save();

		wo.setValue("woisswap", true);
		assertTrue(line.isNull("movetolocation"));
		assertEquals("TWS", line.getString("replacementsite"));
		assertEquals("swapsameasset", key(() -> line.setValue("replaceassetnum", "TWP1")));
		line.setValue("replaceassetnum", "TWP2");
		assertTrue(line.getBoolean("performmoveto"));
		wo.setValue("woisswap", false);
		assertTrue(line.isNull("replaceassetnum"));
	}

	@Test
	void aSwapLineBringsItsReplacementToTheAssetsMove() throws Exception
	{
		MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", USER);
		add(assets, "assetnum", "TWP3", "siteid", "TWS");
		add(assets, "assetnum", "TWP4", "siteid", "TWS");
		assets.save();
		MboRemote wo = workOrder("TW6");
		MboRemote line = wo.getMboSet("ALLASSET").add();
		line.setValue("siteid", "TWS");
		line.setValue("assetnum", "TWP3");
		wo.setValue("woisswap", true);
		line.setValue("replaceassetnum", "TWP4");
		wo.getThisMboSet().save();

		MboSetRemote moves = MXServer.getMXServer().getMboSet("ASSET", USER);
		moves.setWhere("assetnum = 'TWP3'");
		moves.getMbo(0).setValue("wonum", "TW6");
		assertEquals("TWP4", moves.getMbo(0).getString("replaceassetnum"));
	}

	@Test
	void failureReportFollowsTheFailureClassHierarchy() throws Exception
	{
		MboSetRemote lists = MXServer.getMXServer().getMboSet("FAILURELIST", USER);
		add(lists, "failurelist", "8101", "failurecode", "TWPUMP", "orgid", "TWO");
		add(lists, "failurelist", "8102", "failurecode", "TWLEAK", "parent", "8101", "orgid", "TWO");
		add(lists, "failurelist", "8103", "failurecode", "TWSEAL", "parent", "8102", "orgid", "TWO");
		lists.save();
		MboRemote wo = workOrder("TW4");
		wo.setValue("failurecode", "TWPUMP");
		FailureReportSet report = (FailureReportSet) wo.getMboSet("FAILUREREPORT");
		for (String[] level : new String[][] { { "TWLEAK", "8102" }, { "TWSEAL", "8103" } })
		{
			MboRemote line = report.add();
			line.setValue("failurecode", level[0], 11L);
			line.setValue("linenum", level[1], 11L);
			report.codeSet(line);
		}
		assertEquals("TWLEAK", wo.getString("problemcode"));
		assertEquals("8102", report.getMbo(1).getString("parent"));
		assertTrue(report.isComplete());
		assertEquals("completereport", key(report::add));
		assertEquals("nullcode", key(() -> workOrder("TW5").getMboSet("FAILUREREPORT").add()));

		report.clearFromHere((FailureReport) report.getMbo(1));
		assertFalse(report.isComplete());
		// a cleared line comes back, and the report with it
		report.undeleteFromHere((FailureReport) report.getMbo(1));
		assertTrue(report.isComplete());

		// a work order of the class without a report: its end is a first line under the class,
		// and a problem code entered starts the report
		FailureReportSet started = (FailureReportSet) workOrder("TW7", "failurecode", "TWPUMP").getMboSet("FAILUREREPORT");
		assertEquals("8101", started.getEndOfReport().getString("parent"));
		MboRemote coded = workOrder("TW8", "failurecode", "TWPUMP");
		coded.setValue("problemcode", "TWLEAK", 11L);
		FailureReportSet reflected = (FailureReportSet) coded.getMboSet("FAILUREREPORT");
		reflected.reflectProblemCode();
		assertEquals("TWLEAK", reflected.getMbo(0).getString("failurecode"));
	}
}
