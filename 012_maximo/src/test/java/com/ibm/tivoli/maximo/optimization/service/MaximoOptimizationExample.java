package com.ibm.tivoli.maximo.optimization.service;

import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.optimization.workplan765.SchedulePlanningAdapter;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import stubs.oaas.OaasService;

/**
 * The host's part for the optimization of a scheduling project on the optimization REST service:
 * starts the replacement service (stubs.oaas.OaasService, whose engine for the work plan model is
 * WorkPlanWorker), points the host's settings at it (docplexcloud, docplexcloudapi.baseurl and
 * .apikey), registers the work plan application MAXIMO_GS (its adapter and the package
 * mxodmepackages/MAXIMO_GS.zip), makes a project of the given window (hours from 8:00 today) and
 * activities (ID:HOURS:PRIORITY), runs its optimization as the host does
 * (SKDProject.runOptimization) and prints the activities' times, the unscheduled tasks and the
 * resource summary of the run.
 */
public class MaximoOptimizationExample {

	public static final String APP = "MAXIMO_GS";

	/** Starts the optimization REST service and sets the host's properties that point at it. */
	public static OaasService startService() throws Exception {
		return startService(new OaasService());
	}

	/** The given REST service, started on a free port, as the one the runs use. */
	public static OaasService startService(OaasService service) throws Exception {
		service.start(0);
		System.setProperty("docplexcloud", "1");
		System.setProperty("docplexcloudapi.baseurl", service.getBaseUrl());
		System.setProperty("docplexcloudapi.apikey", "example-key");
		return service;
	}

	/** The application MAXIMO_GS with its package, and the optimization scenario WORKPLAN that runs it. */
	public static void registerApplication(UserInfo user) throws Exception {
		MXServer server = MXServer.getMXServer();
		MboSetRemote apps = server.getMboSet("MXODMAPP", user);
		apps.setWhere("odmappname = '" + APP + "'");
		if (!apps.isEmpty()) {
			return;
		}
		add(apps, "odmappname", APP, "odmapplicationid", APP, "adapterclass", SchedulePlanningAdapter.class.getName());
		apps.getMbo(0).setValue("deployeddate", new Date());
		apps.save();
		MboSetRemote packages = server.getMboSet("MXODMAPPPKG", user);
		MboRemote pkg = add(packages, "odmappname", APP);
		try (InputStream in = MaximoOptimizationExample.class.getResourceAsStream("/mxodmepackages/" + APP + ".zip")) {
			pkg.setValue("apppackage", in.readAllBytes(), MboRemote.NOACCESSCHECK);
		}
		packages.save();
		MboSetRemote scenarios = server.getMboSet("SKDODMAPP", user);
		add(scenarios, "optscenario", "WORKPLAN", "odmappname", APP, "description", "Work plan");
		scenarios.save();
	}

	/**
	 * A resource-levelling project of the window [start, start + hours] with its scenario, its
	 * parameters and the activities (ID:HOURS:PRIORITY).
	 */
	public static SKDProject project(UserInfo user, String name, Date start, int hours, String... activities)
			throws Exception {
		MboSetRemote projects = MXServer.getMXServer().getMboSet("SKDPROJECT", user);
		SKDProject project = (SKDProject) add(projects, "name", name, "scenarioname", "BASE", "optscenario", "WORKPLAN",
				"type", "RESLEVEL");
		project.setValue("startdateacm", start);
		project.setValue("enddateacm", new Date(start.getTime() + hours * 3600000L));
		projects.save();
		add(project.getMboSet("PROJECTSCENARIO"), "scenarioname", "BASE");
		add(project.getMboSet("PROJECTSCENARIO").getMbo(0).getMboSet("RESLEVELPARAM"), "vresolutionmin", "30");
		MboSetRemote activitySet = MXServer.getMXServer().getMboSet("SKDACTIVITY", user);
		for (String activity : activities) {
			String[] v = activity.split(":");
			add(activitySet, "skdprojectid", String.valueOf(project.getUniqueIDValue()), "id", v[0], "duration", v[1],
					"priority", v[2]);
		}
		projects.save();
		activitySet.save();
		return project;
	}

	static MboRemote add(MboSetRemote set, String... attrValues) throws Exception {
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2) {
			mbo.setValue(attrValues[i], attrValues[i + 1]);
		}
		return mbo;
	}

	public static void main(String[] args) throws Exception {
		int hours = args.length > 0 ? Integer.parseInt(args[0]) : 8;
		String[] activities = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length)
				: new String[] { "PUMP:3:2", "VALVE:2:1", "MOTOR:4:3" };
		OaasService service = startService();
		try {
			UserInfo user = MXServer.getMXServer().getSystemUserInfo();
			registerApplication(user);
			Calendar start = Calendar.getInstance();
			start.set(Calendar.HOUR_OF_DAY, 8);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			SKDProject project = project(user, "PLANT", start.getTime(), hours, activities);
			System.out.println("optimization run: " + (project.runOptimization(user) ? "solved" : "not solved"));
			print(user, "SKDACTIVITY", "skdprojectid = " + project.getUniqueIDValue(), "id", "starttime", "endtime");
			String run = "skdodmerunid in (select skdodmerunid from skdodmerun where skdprojectid = "
					+ project.getUniqueIDValue() + ")";
			print(user, "SKDODMEUNSCHEDULEDTASK", run, "taskname", "reasoncode");
			print(user, "SKDODMERESOURCESUMMARY", run, "availablehours", "loadhours", "additionalhours");
			print(user, "SKDODMERUN", "skdprojectid = " + project.getUniqueIDValue(), "status");
		} finally {
			service.stop();
		}
	}

	private static void print(UserInfo user, String object, String where, String... attributes) throws Exception {
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, user);
		set.setWhere(where);
		System.out.println(object + ":");
		for (int i = 0; set.getMbo(i) != null; i++) {
			StringBuilder line = new StringBuilder(" ");
			for (String attribute : attributes) {
				line.append(' ').append(attribute).append('=').append(set.getMbo(i).getString(attribute));
			}
			System.out.println(line);
		}
	}
}
