package com.ibm.tivoli.maximo.skd.optimization.workplan765;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapterOutputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.workplan765.WorkPlanSolution;
import com.ibm.tivoli.maximo.skd.optimization.SKDInputParamInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class SchedulePlanningAdapterTest {

	static MboRemote add(MboSetRemote set, String... attrValues) throws Exception {
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2) {
			mbo.setValue(attrValues[i], attrValues[i + 1]);
		}
		return mbo;
	}

	static long project(UserInfo user, String name, String type) throws Exception {
		MboSetRemote projects = MXServer.getMXServer().getMboSet("SKDPROJECT", user);
		MboRemote project = add(projects, "name", name, "scenarioname", "BASE", "type", type);
		add(project.getMboSet("PROJECTSCENARIO"), "scenarioname", "BASE");
		projects.save();
		return project.getUniqueIDValue();
	}

	@Test
	void theParametersOfACapacityPlanComeFromItsScenariosRecord() throws Exception {
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		long id = project(user, "CAP", "CAPPLAN");
		MboSetRemote params = MXServer.getMXServer().getMboSet("CAPPLANPARAM", user);
		Date end = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-31");
		MboRemote param = add(params, "skdprojectid", String.valueOf(id), "vresolutionmin", "15", "venforceams", "Y",
				"vprioritydir", "DESCENDING", "avsolnprecision", "0.01");
		param.setValue("venddate", end);
		params.save();
		DefaultOptimizationModelAdapterInputDataContext context = new DefaultOptimizationModelAdapterInputDataContext();
		context.setUserInfo(user);

		SKDInputParamInfo info = (SKDInputParamInfo) new SchedulePlanningAdapter().getInputParameters(context, id);

		assertEquals(900, info.getResolutionSec());
		assertEquals(1, info.getCapacityPlan());
		assertEquals(1, info.getEndDateGiven());
		assertEquals(end, info.getVEndDate());
		assertEquals(1, info.getHardConstraintAMS());
		assertEquals(0, info.getHardConstraintLOS());
		assertEquals(0, info.getPriorityDirection());
		assertEquals(0.01, info.getSolutionPrecision());
		assertEquals(1.3, info.getDurationIncFactor());
		// a project whose scenario has no parameter record, and no project, give none
		assertNull(new SchedulePlanningAdapter().getInputParameters(context, project(user, "LEV", "RESLEVEL")));
		assertNull(new SchedulePlanningAdapter().getInputParameters(context, -1L));
	}

	/**
	 * A conflict is stored under the known constraint that prefixes its name, once a run; a name no
	 * constraint prefixes is skipped; N/A ends the list.
	 */
	@Test
	void theConflictReportStoresEachKnownConstraintOnceUpToNA() throws Exception {
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote constraints = MXServer.getMXServer().getMboSet("SKDODMECONSTRAINTINFO", user);
		add(constraints, "constraintname", "MAXHOURS");
		add(constraints, "constraintname", "MAXSKILL");
		constraints.save();
		WorkPlanSolution solution = new ObjectMapper().readValue("{\"conflictMessagesFinal\":[{\"constraintname\":\"MAXHOURS_CREW1\"},"
				+ "{\"constraintname\":\"maxhours_crew2\"},{\"constraintname\":\"BREAK_1\"},{\"constraintname\":\"N/A\"},"
				+ "{\"constraintname\":\"MAXSKILL_LVL2\"}]}", WorkPlanSolution.class);
		DefaultOptimizationModelAdapterOutputDataContext context = new DefaultOptimizationModelAdapterOutputDataContext();
		context.setUserInfo(user);
		OptimizationOutputProcessParameters out = new OptimizationOutputProcessParameters();
		out.setOutputProcessParameter("SKDODMERUNID", "9001");

		new SchedulePlanningAdapter().processConflictReportDoCloud(context, out, solution);

		MboSetRemote messages = MXServer.getMXServer().getMboSet("SKDODMECONFLICTMESSAGE", user);
		messages.setWhere("skdodmerunid = 9001");
		assertEquals(1, messages.count());
		assertEquals("MAXHOURS", messages.getMbo(0).getString("constraintname"));
	}

	/** With unscheduledwork on, an unscheduled task of a project without end date is stored and its activity left as it was. */
	@Test
	void anUnscheduledTaskOfAProjectWithoutEndDateIsStoredAndItsActivityLeft() throws Exception {
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		long id = project(user, "NOEND", "RESLEVEL");
		MboSetRemote activities = MXServer.getMXServer().getMboSet("SKDACTIVITY", user);
		add(activities, "skdprojectid", String.valueOf(id), "id", "MOTOR", "duration", "4");
		activities.save();
		WorkPlanSolution solution = new ObjectMapper().readValue(
				"{\"unscheduledtasksfinal\":[{\"taskname\":\"MOTOR\",\"reasoncode\":\"NOTIME\"}]}", WorkPlanSolution.class);
		DefaultOptimizationModelAdapterOutputDataContext context = new DefaultOptimizationModelAdapterOutputDataContext();
		context.setUserInfo(user);
		context.setConnection(MXServer.getMXServer().getDBManager().getConnection(user.getConnectionKey()));
		OptimizationOutputProcessParameters out = new OptimizationOutputProcessParameters();
		out.setOutputProcessParameter("PROJECTID", String.valueOf(id));
		out.setOutputProcessParameter("SKDODMERUNID", "9002");
		System.setProperty("unscheduledwork", "1");
		try {
			new SchedulePlanningAdapter().processDoCloudOutputData(context, out, solution);
		} finally {
			System.clearProperty("unscheduledwork");
		}

		MboSetRemote unscheduled = MXServer.getMXServer().getMboSet("SKDODMEUNSCHEDULEDTASK", user);
		unscheduled.setWhere("skdodmerunid = 9002");
		assertEquals("MOTOR", unscheduled.getMbo(0).getString("taskname"));
		activities.setWhere("skdprojectid = " + id);
		assertTrue(activities.getMbo(0).isNull("starttime"));
	}
}
