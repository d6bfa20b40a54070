package com.ibm.tivoli.maximo.optimization.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import stubs.oaas.OaasService;

class ODMEOptimizationServiceTest {

	static MboSetRemote rows(UserInfo user, String object, String where) throws Exception {
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, user);
		set.setWhere(where);
		return set;
	}

	/**
	 * The host runs the project's optimization through the OPTIMIZATION service on the REST
	 * service: the engine places VALVE (priority 1) then PUMP in the 8 hours; MOTOR does not fit,
	 * is unscheduled and, with unscheduledwork on, moved to the project's end.
	 */
	@Test
	void aProjectSolvedOnTheRestServiceGetsItsActivitiesTimesAndUnscheduledTasks() throws Exception {
		OaasService service = MaximoOptimizationExample.startService();
		System.setProperty("unscheduledwork", "1");
		try {
			UserInfo user = MXServer.getMXServer().getSystemUserInfo();
			MaximoOptimizationExample.registerApplication(user);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date start = format.parse("2024-01-02 08:00");
			SKDProject project = MaximoOptimizationExample.project(user, "REST", start, 8, "PUMP:3:2", "VALVE:2:1",
					"MOTOR:4:3");
			long id = project.getUniqueIDValue();

			assertTrue(project.runOptimization(user));

			MboSetRemote activities = rows(user, "SKDACTIVITY", "skdprojectid = " + id);
			activities.setOrderBy("starttime");
			String[] times = new String[3];
			for (int i = 0; i < 3; i++) {
				MboRemote a = activities.getMbo(i);
				times[i] = a.getString("id") + " " + format.format(a.getDate("starttime")) + " "
						+ format.format(a.getDate("endtime"));
			}
			assertArrayEquals(new String[] { "VALVE 2024-01-02 08:00 2024-01-02 10:00",
					"PUMP 2024-01-02 10:00 2024-01-02 13:00", "MOTOR 2024-01-02 16:00 2024-01-02 20:00" }, times);
			String run = "skdodmerunid in (select skdodmerunid from skdodmerun where skdprojectid = " + id + ")";
			MboSetRemote unscheduled = rows(user, "SKDODMEUNSCHEDULEDTASK", run);
			assertEquals(1, unscheduled.count());
			assertEquals("MOTOR", unscheduled.getMbo(0).getString("taskname"));
			assertEquals("NOTIME", unscheduled.getMbo(0).getString("reasoncode"));
			MboRemote summary = rows(user, "SKDODMERESOURCESUMMARY", run).getMbo(0);
			assertEquals(8.0, summary.getDouble("availablehours"));
			assertEquals(5.0, summary.getDouble("loadhours"));
			assertEquals(4.0, summary.getDouble("additionalhours"));
			assertEquals("COMPLETE", rows(user, "SKDODMERUN", "skdprojectid = " + id).getMbo(0).getString("status"));
		} finally {
			System.clearProperty("unscheduledwork");
			service.stop();
		}
	}

	/** At start the service refreshes a stored package from the classpath's newer one. */
	@Test
	void theStartUpImportReplacesAnOlderStoredPackage() throws Exception {
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MaximoOptimizationExample.registerApplication(user);
		MboSetRemote packages = rows(user, "MXODMAPPPKG", "odmappname = 'MAXIMO_GS'");
		packages.getMbo(0).setValue("apppackage", "old".getBytes(), MboRemote.NOACCESSCHECK);
		packages.getMbo(0).setValue("lastmodified", new SimpleDateFormat("yyyy-MM-dd").parse("2000-01-01"),
				MboRemote.NOACCESSCHECK);
		packages.save();

		new ODMEOptimizationService(MXServer.getMXServer()).init();

		byte[] zip;
		try (InputStream in = getClass().getResourceAsStream("/mxodmepackages/MAXIMO_GS.zip")) {
			zip = in.readAllBytes();
		}
		for (int i = 0; i < 100 && rows(user, "MXODMAPPPKG", "odmappname = 'MAXIMO_GS'").getMbo(0)
				.getBytes("apppackage").length != zip.length; i++) {
			Thread.sleep(100);
		}
		MboRemote stored = rows(user, "MXODMAPPPKG", "odmappname = 'MAXIMO_GS'").getMbo(0);
		assertArrayEquals(zip, stored.getBytes("apppackage"));
		assertTrue(stored.getDate("lastmodified").getTime() > 946684800000L);
	}
}
