package fpcc.app;

import static cpc.app.CustomTestData.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cpc.app.CustomTestData;
import fpcc.app.crontask.CustF_WorkorderOverTime;
import fpcc.app.crontask.CustProjectLaborHourCronTask;
import fpcc.app.crontask.CustTAProjectImportCronTask;
import fpcc.app.f_engineering.CustF_Engineering;
import fpcc.app.workorder.CustPlusGMOCRequest;
import fpcc.app.crontask.CustTATemplateProjectImportCronTask;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** fpcc's applications and cron tasks on fpcc's host (-Dhost.customer=fpcc): its classes from its metadata. */
class FpccAppsFpccHostTest
{
	private static MboSetRemote set(String name, String where) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote set = server.getMboSet(name, server.getSystemUserInfo());
		if (where != null)
			set.setWhere(where);
		return set;
	}

	@Test
	void aMetersLimitsStayInOrder() throws Exception
	{
		MboRemote meter = set("METER", null).add();
		meter.setValue("metername", "LIM-T1");
		meter.setValue("f_upperwarning", 250);
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> meter.setValue("f_lowerwarning", 300));
		assertEquals("LowerBiggerThanUpper", e.getErrorKey());
		meter.setValue("f_lowerwarning", 100);
		assertEquals(100, meter.getDouble("f_lowerwarning"), 1e-9);
	}

	@Test
	void aChangeLineTakesItsAssetsLocationAndPriority() throws Exception
	{
		sql("insert into asset (assetuid, assetnum, siteid, location, priority) values (96001, 'MOC-P1', 'KHH', 'MOC-L1', 3)",
				"insert into locations (locationsid, location, siteid, locpriority, plusgrisktype) values (96001, 'MOC-L1', 'KHH', 2, 'HIGH')");
		MboRemote line = set("F_MOC", null).add();
		line.setValue("assetnum", "MOC-P1");
		assertEquals("MOC-L1", line.getString("location"));
		assertEquals(3, line.getInt("f_assebprio"));
		assertEquals(2, line.getInt("f_locabprio"));
		assertEquals("HIGH", line.getString("f_bplusgrisktype"));
	}

	@Test
	void aChangeLineKeepsItsAssetWhereAnotherAssetSharesItsLocation() throws Exception
	{
		sql("insert into asset (assetuid, assetnum, siteid, location, priority) values (96002, 'MOC-P2A', 'KHH', 'MOC-L2', 1),"
				+ " (96003, 'MOC-P2B', 'KHH', 'MOC-L2', 4)",
				"insert into locations (locationsid, location, siteid, locpriority) values (96002, 'MOC-L2', 'KHH', 5)");
		MboRemote line = set("F_MOC", null).add();
		line.setValue("assetnum", "MOC-P2B");
		assertEquals("MOC-P2B|MOC-L2|4|5", line.getString("assetnum") + "|" + line.getString("location") + "|" + line.getInt("f_assebprio")
				+ "|" + line.getInt("f_locabprio"));
	}

	@Test
	void aCopiedChangeLineKeepsItsAssetAndOldItem() throws Exception
	{
		sql("insert into asset (assetuid, assetnum, siteid, location) values (96011, 'MOC-C1', 'KHH', 'MOC-L3'), (96012, 'MOC-C2', 'KHH', 'MOC-L3')");
		MboSetRemote requests = set("PLUSGMOCREQUEST", null);
		MboRemote request = requests.add();
		request.setValue("wonum", "MOCR-1", 11L);
		request.setValue("siteid", "KHH", 11L);
		MboRemote line = request.getMboSet("F_MOC").add();
		line.setValue("assetnum", "MOC-C2");
		line.setValue("f_changtype", 5);
		line.setValue("f_assebitemnum", "OLD-ITEM", 11L);
		line.setValue("assebitem_inactive", true, 11L);
		MboRemote copy = requests.add();
		copy.setValue("wonum", "MOCR-2", 11L);
		copy.setValue("siteid", "KHH", 11L);
		MboRemote copied = CustPlusGMOCRequest.copyF_Moc(copy, request).getMboSet("F_MOC").getMbo(0);
		assertEquals("MOC-C2|MOC-L3|OLD-ITEM|true", copied.getString("assetnum") + "|" + copied.getString("location") + "|"
				+ copied.getString("f_assebitemnum") + "|" + copied.getBoolean("assebitem_inactive"));
	}

	@Test
	void aPermitApplicationTakesThePlantOfItsWorkOrdersLocation() throws Exception
	{
		sql("insert into locations (locationsid, location, siteid, plusgisolevelplant) values (96011, 'PA-DRUM', 'KHH', 'PA-UNIT')",
				"insert into workorder (workorderid, wonum, siteid, status, location) values (96011, 'PA-W11', 'KHH', 'APPR', 'PA-DRUM')");
		MboRemote application = set("F_PERMITAPPLY", null).add();
		application.setValue("wonum", "PA-W11");
		assertEquals("PA-UNIT", application.getString("plusgisolevelplant"));
	}

	@Test
	void aLocationsClassGivesItsTopClassAndAnUnknownClassEndsTheWalk() throws Exception
	{
		sql("insert into classstructure (classstructureuid, classstructureid, classificationid, description, parent) values"
				+ " (96401, 'CS-T3', 'T3', 'Fixed-roof tanks', 'CS-T'), (96402, 'CS-T', 'T', 'Tanks', '')");
		MboRemote location = set("LOCATIONS", null).add();
		location.setValue("location", "L-T3");
		location.setValue("classstructureid", "CS-T3");
		assertEquals("CS-T|Tanks|T", location.getString("f_classificationid") + "|" + location.getString("f_classificationdesc") + "|"
				+ location.getString("failurecode"));

		assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> location.setValue("classstructureid", "CS-NO"));
		assertEquals("CS-NO", location.getString("f_classificationid"));
	}

	@Test
	void aProjectsTemplateValuesGoToItsWorkOrder() throws Exception
	{
		sql("insert into workorder (workorderid, wonum, siteid, status) values (96101, 'TA-T1', 'KHH', 'APPR'), (96102, 'TA-T2', 'KHH', 'APPR')",
				"insert into f_proj_template (f_proj_templateid, wonum, vendor, deptno, calendar, tae_duration, estlabor, prjpretask, memo,"
						+ " prj_update, dependence, max_update) values (96101, 'TA-T1', 'V11', 'D62', 'CAL7', 4, '16', 'TA-T0', 'memo', 1, 1, 0),"
						+ " (96102, 'TA-T2', 'V12', 'D63', 'CAL8', 2, '8', null, null, 1, 0, 0)");

		CustomTestData.runCron(new CustTATemplateProjectImportCronTask(), "CUSTTATEMPLATE");

		MboRemote wo = set("WORKORDER", "wonum = 'TA-T1'").getMbo(0);
		assertEquals("V11|D62|CAL7|4.0|16|TA-T0|memo", wo.getString("f_vendor") + "|" + wo.getString("f_deptno") + "|" + wo.getString("f_calendar")
				+ "|" + wo.getDouble("f_tae_duration") + "|" + wo.getString("woeq14") + "|" + wo.getString("f_prjpretask") + "|" + wo.getString("f_memo"));
		// the template row without its dependence set is left
		assertEquals("", set("WORKORDER", "wonum = 'TA-T2'").getMbo(0).getString("f_vendor"));
		assertEquals(1, set("F_PROJ_TEMPLATE", "wonum = 'TA-T1'").getMbo(0).getInt("max_update"));
	}

	@Test
	void aProjectsDatesGoToItsWorkOrderAsDays() throws Exception
	{
		sql("insert into workorder (workorderid, wonum, siteid, status) values (96151, 'TA-P1', 'KHH', 'APPR')",
				"insert into f_proj_workorder (f_proj_workorderid, wonum, vendor, schedstart, schedfinish, prj_update, plan_comp, max_update)"
						+ " values (96151, 'TA-P1', 'V21', timestamp '2026-12-20 09:30:00', date '2026-12-22', 1, 1, 0)");

		CustomTestData.runCron(new CustTAProjectImportCronTask(), "CUSTTAPROJECT");

		MboRemote wo = set("WORKORDER", "wonum = 'TA-P1'").getMbo(0);
		assertEquals("V21|2026-12-20 00:00|2026-12-22 00:00", wo.getString("f_vendor") + "|"
				+ new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(wo.getDate("schedstart")) + "|"
				+ new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(wo.getDate("schedfinish")));
		assertEquals(1, set("F_PROJ_WORKORDER", "wonum = 'TA-P1'").getMbo(0).getInt("max_update"));
	}

	@Test
	void aHolidayOnTheFirstOrLastDayIsNoWorkDay() throws Exception
	{
		java.util.Date monday = new java.util.GregorianCalendar(2026, java.util.Calendar.JANUARY, 5).getTime();
		java.util.Date friday = new java.util.GregorianCalendar(2026, java.util.Calendar.JANUARY, 9).getTime();
		assertEquals(5, fpcc.app.util.FDateUtil.getWorkDays(monday, friday));
		assertEquals(3, fpcc.app.util.FDateUtil.getWorkDays(monday, friday, java.util.Arrays.asList(monday, friday)));
	}

	@Test
	void anEngineeringsPendingChangesExportWithTheirNextRevision(@TempDir java.io.File folder) throws Exception
	{
		System.setProperty("fpcc.export.path", folder.getPath());
		sql("insert into site (siteuid, siteid, orgid, f_co) values (96301, 'EG-S', 'EAGLENA', 'FP')",
				"insert into workorder (workorderid, wonum, siteid, status, f_eosnum) values (96301, 'EG-W1', 'EG-S', 'APPR', 'EG-T')",
				"insert into wpitem (wpitemid, wonum, itemnum, itemqty, f_un, siteid, orgid) values (96301, 'EG-W1', 'BOLT-M16', 9, 'PC', 'EG-S', 'EAGLENA')",
				"insert into f_wpservtrans (f_wpservtransid, wonum, itemnum, itemqty, oldqty, rev, siteid) values"
						+ " (96301, 'EG-W1', 'BOLT-M16', 10, 4, null, 'EG-S'), (96302, 'EG-W1', 'BOLT-M16', 3, 0, null, 'EG-S')");
		CustF_Engineering engineering = (CustF_Engineering) set("F_ENGINEERING", null).add();
		engineering.setValue("egno", "EG-T");
		engineering.setValue("f_savefilename", "EG-T.txt");

		engineering.wpExport();

		String line = new String(java.nio.file.Files.readAllBytes(new java.io.File(folder, "wp/EG-T.txt").toPath()));
		assertTrue(line.startsWith("EG-T    FP  1   BOLT-M16") && line.contains(" 9.00 "), line);
		assertEquals("01", set("F_WPSERVTRANS", "f_wpservtransid = 96302").getMbo(0).getString("rev"));
	}

	@Test
	void aPendingChangeWhoseWorkOrderItemIsGoneStaysOutOfTheExport(@TempDir java.io.File folder) throws Exception
	{
		System.setProperty("fpcc.export.path", folder.getPath());
		sql("insert into site (siteuid, siteid, orgid, f_co) values (96311, 'EG-S2', 'EAGLENA', 'FP')",
				"insert into workorder (workorderid, wonum, siteid, status, f_eosnum) values (96311, 'EG-W2', 'EG-S2', 'APPR', 'EG-U')",
				"insert into wpitem (wpitemid, wonum, itemnum, itemqty, f_un, siteid, orgid) values (96311, 'EG-W2', 'NUT-M16', 5, 'PC', 'EG-S2', 'EAGLENA')",
				"insert into f_wpservtrans (f_wpservtransid, wonum, itemnum, itemqty, oldqty, rev, siteid) values"
						+ " (96311, 'EG-W2', 'BOLT-M12', 2, 0, null, 'EG-S2'), (96312, 'EG-W2', 'NUT-M16', 5, 0, null, 'EG-S2')");
		CustF_Engineering engineering = (CustF_Engineering) set("F_ENGINEERING", null).add();
		engineering.setValue("egno", "EG-U");
		engineering.setValue("f_savefilename", "EG-U.txt");

		engineering.wpExport();

		String file = new String(java.nio.file.Files.readAllBytes(new java.io.File(folder, "wp/EG-U.txt").toPath()));
		assertTrue(file.contains("NUT-M16") && !file.contains("BOLT-M12"), file);
		assertEquals("01", set("F_WPSERVTRANS", "f_wpservtransid = 96312").getMbo(0).getString("rev"));
	}

	@Test
	void aProjectsLaborHoursBecomeLaborTransactions() throws Exception
	{
		sql("insert into f_proj_laborhour (f_proj_laborhourid, wonum, code, laborhour, labordate, max_update) values"
				+ " (96201, 'TA-L1', 'PRJ-A', 6.5, timestamp '2026-11-02 13:45:00', 0), (96202, null, 'PRJ-C', 2, timestamp '2026-11-03 08:00:00', 0)",
				"insert into labor (laborid, laborcode) values (96201, 'PROJLAB')");

		CustomTestData.runCron(new CustProjectLaborHourCronTask(), "CUSTPROJLABORHOUR", "ProjectLaborCode", "PROJLAB", "Craft", "MECH");

		MboRemote labor = set("LABTRANS", "refwo = 'TA-L1'").getMbo(0);
		assertEquals("PRJ-A|6.5|PROJLAB|MECH", labor.getString("f_project_code") + "|" + labor.getDouble("regularhrs") + "|"
				+ labor.getString("laborcode") + "|" + labor.getString("craft"));
		assertEquals(1, set("F_PROJ_LABORHOUR", "f_proj_laborhourid = 96201").getMbo(0).getInt("max_update"));
		assertEquals(0, set("F_PROJ_LABORHOUR", "f_proj_laborhourid = 96202").getMbo(0).getInt("max_update"));
	}

	@Test
	void anOverdueWorkOrdersMissingAddressIsTheOneTheAdminIsAskedFor() throws Exception
	{
		// OTX1 has a planner with an address and no head (P03); OTX2 has a head and no planner's address
		String day30 = new java.sql.Date(System.currentTimeMillis() - 30L * 86400000).toString(), day10 = new java.sql.Date(System.currentTimeMillis() - 10L * 86400000).toString();
		sql("insert into person (personuid, personid, f_dept, title, primaryemail) values (96401, 'OT-PL1', 'OTX1', 'P05', 'otpl1@plant.example'),"
				+ " (96402, 'OT-HEAD2', 'OTX2', 'P03', 'othead2@plant.example')",
				"insert into f_worktype (f_worktypeid, worktype, isotype) values (96401, 'OTPM', 'ISO-PM'), (96402, 'OTCM', 'ISO-CM')",
				"insert into workorder (workorderid, wonum, siteid, status, worktype, f_dept, f_planner, targcompdate) values"
				+ " (96401, 'OTX-1', 'KHH', 'INPRG', 'OTPM', 'OTX1', 'OT-PL1', date '" + day30 + "'), (96402, 'OTX-2', 'KHH', 'INPRG', 'OTCM', 'OTX1', 'OT-PL1', date '" + day10 + "'),"
				+ " (96403, 'OTX-3', 'KHH', 'INPRG', 'OTPM', 'OTX2', 'OT-NONE', date '" + day30 + "')");
		int before = MXServer.getSentEMail().size();

		CustomTestData.runCron(new CustF_WorkorderOverTime(), "CUSTWOOVERTIME");

		java.util.List<String> asked = new java.util.ArrayList<String>();
		for (String[] mail : MXServer.getSentEMail().subList(before, MXServer.getSentEMail().size()))
			if (mail[0].equals("maxadmin@localhost") && mail[2].contains("OTX"))
				asked.add(mail[2] + "/" + mail[3]);
		java.util.Collections.sort(asked);
		assertEquals(java.util.Arrays.asList("請建立OTX1保養課課長Email/請建立OTX1保養課課長Email", "請建立OTX1保養課課長Email/請建立OTX1保養課課長Email",
				"請建立OTX2計畫員Email/請建立OTX2計畫員Email"), asked);
	}
}
