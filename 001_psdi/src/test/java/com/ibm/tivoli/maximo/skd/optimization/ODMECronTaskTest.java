package com.ibm.tivoli.maximo.skd.optimization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationServiceRemote;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;

class ODMECronTaskTest
{
	/** The OPTIMIZATION service of the test: records what it is asked and what the project shows meanwhile. */
	public static class RecordingOptimizationService extends AppService implements OptimizationServiceRemote
	{
		static String appName;
		static int commitInProgress = -1;
		static String finishedStatus;
		static long projectId;

		public RecordingOptimizationService(MXServer server) throws RemoteException
		{
			super(server);
		}

		public boolean runOptimization(UserInfo userInfo, String odmApplicationName, OptimizationInputProcessParameters in,
				OptimizationOutputProcessParameters out) throws RemoteException, psdi.util.MXException
		{
			appName = odmApplicationName;
			projectId = in.getProjectId();
			MboSetRemote projects = MXServer.getMXServer().getMboSet("SKDPROJECT", userInfo);
			projects.setWhere("skdprojectid = " + in.getProjectId());
			commitInProgress = projects.getMbo(0).getInt("commitinprg");
			return true;
		}

		public boolean ODMEIsRunning(long projectId)
		{
			return true;
		}

		public void finishSKDODMERUN(long projectId, String status, long skdOdmeRunId)
		{
			finishedStatus = status;
		}

		public void ODMEaddRunMsg(long projectId, UserInfo userInfo, String message, boolean error)
		{
		}
	}

	static MboRemote add(MboSetRemote set, String... attrValues) throws Exception
	{
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2)
			mbo.setValue(attrValues[i], attrValues[i + 1]);
		return mbo;
	}

	@Test
	void runFlagsTheProjectRunsItsApplicationClearsTheFlagAndMailsTheScenario() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		server.getMaximoDD().load(new ByteArrayInputStream(
				("service OPTIMIZATION " + RecordingOptimizationService.class.getName()).getBytes()), "test");
		MboSetRemote apps = server.getMboSet("SKDODMAPP", user);
		add(apps, "optscenario", "LEVEL1", "odmappname", "RESLEVAPP", "description", "Leveling");
		apps.save();
		MboSetRemote templates = server.getMboSet("COMMTEMPLATE", user);
		add(templates, "templateid", "ODMESUCCESS", "status", "ACTIVE", "sendfrom", "odme@example.com",
				"subject", "Done: {0}", "message", "Ran from {1} to {2}");
		templates.save();
		MboSetRemote projects = server.getMboSet("SKDPROJECT", user);
		MboRemote project = add(projects, "name", "PLANT", "scenarioname", "WEEK1", "optscenario", "LEVEL1");
		add(project.getMboSet("PROJECTSCENARIO"), "toemailaddr", "planner@example.com");
		projects.save();
		MboSetRemote instances = server.getMboSet("CRONTASKINSTANCE", user);
		MboRemote instance = add(instances, "crontaskname", "ODMERESLEV", "instancename", "PLANT");
		MboRemote parameter = add(instance.getMboSet("PARAMETER"), "parameter", "projectscenario", "value", "PLANT:WEEK1");
		instances.save();

		System.setProperty("mail.smtp.host", "mail.example.com");
		try
		{
			ODMECronTaskResLev task = new ODMECronTaskResLev();
			task.setCrontaskInstance((CrontaskInstanceRemote) instance);
			task.start();

			assertEquals("RESLEVAPP", RecordingOptimizationService.appName);
			assertEquals(1, RecordingOptimizationService.commitInProgress);
			assertEquals("COMPLETE", RecordingOptimizationService.finishedStatus);
			projects.reset();
			assertEquals(0, projects.getMbo(0).getInt("commitinprg"));
			List<String[]> sent = MXServer.getSentEMail();
			String[] mail = sent.get(sent.size() - 1);
			assertEquals("planner@example.com", mail[0]);
			assertEquals("Done: Leveling WEEK1 PLANT", mail[2]);
			assertTrue(mail[3].startsWith("Ran from "), mail[3]);

			// a run after the parameter changed optimizes the new project
			MboRemote other = add(projects, "name", "YARD", "scenarioname", "WEEK1", "optscenario", "LEVEL1");
			add(other.getMboSet("PROJECTSCENARIO"), "toemailaddr", "planner@example.com");
			projects.save();
			parameter.setValue("value", "YARD:WEEK1");
			instances.save();
			task.start();
			assertEquals(other.getUniqueIDValue(), RecordingOptimizationService.projectId);
		}
		finally
		{
			System.clearProperty("mail.smtp.host");
		}
	}
}
