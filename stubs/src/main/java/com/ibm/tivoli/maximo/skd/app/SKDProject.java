/*
 * Stand-in for the maintenance host's scheduling project (SKDPROJECT): a record with a status
 * (SCHDSTATUS, the project's status handler) that runs its optimization through the OPTIMIZATION
 * service. runOptimization adds an SKDODMERUN row (status RUNNING) for the run, hands the service
 * the project id, scenario name and run id (SKDODMERUNID; the output parameters PROJECTID and
 * SKDODMERUNID that the results are written under) with the optimization application named
 * by the project's SKDODMAPP row (ODMAPPNAME), then ends the run COMPLETE or FAILED (also when the
 * service throws, unless the service ended the run itself). The scheduler's own engine (its copy
 * of the project's work orders, compliance, baselines, publishing, dynamic scheduling, rolling)
 * is not here: updateProjectData has no copy to refresh, the other calls throw system/unsupported.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationServiceRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class SKDProject extends StatefulMbo implements SKDProjectRemote
{
	private boolean scenarioFlag;
	private boolean publishFlag;
	private int scenarioType = MANUAL;
	private final HashMap<Long, Hashtable<String, String>> quickQueryQbe = new HashMap<Long, Hashtable<String, String>>();
	private final HashMap<Long, Hashtable<String, String>> ewoQuickQueryQbe = new HashMap<Long, Hashtable<String, String>>();
	private final HashMap<String, String> assetLocWhere = new HashMap<String, String>();

	public SKDProject(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected StatusHandler getStatusHandler()
	{
		return new SKDProjectStatusHandler(this);
	}

	public String getStatusListName()
	{
		return "SCHDSTATUS";
	}

	private static MXException unsupported(String operation)
	{
		return new MXSystemException("system", "unsupported", new Object[] { operation });
	}

	/** Runs the project's optimization application through the OPTIMIZATION service (see the top). */
	public boolean runOptimization(UserInfo uinfo) throws MXException, RemoteException
	{
		MboRemote app = getMboSet("SKDODMAPP").getMbo(0);
		if (app == null || app.isNull("odmappname"))
			throw new MXApplicationException("scheduler", "invalidappname", new Object[] { getString("name") });
		MboSetRemote runs = getMboSet("SKDODMERUN");
		MboRemote run = runs.add();
		run.setValue("status", "RUNNING");
		run.setValue("starttime", MXServer.getMXServer().getDate());
		runs.save();
		long runId = run.getUniqueIDValue();
		OptimizationInputProcessParameters in = new OptimizationInputProcessParameters();
		in.setProjectId(getUniqueIDValue());
		in.setScenarioName(getString("scenarioname"));
		in.setInputProcessParameter("SKDODMERUNID", runId);
		in.setUserInfo(uinfo);
		OptimizationOutputProcessParameters out = new OptimizationOutputProcessParameters();
		out.setOutputProcessUserInfo(uinfo);
		out.setOutputProcessParameter("PROJECTID", String.valueOf(getUniqueIDValue()));
		out.setOutputProcessParameter("SKDODMERUNID", String.valueOf(runId));
		OptimizationServiceRemote service = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");
		boolean success = false;
		try
		{
			success = service.runOptimization(uinfo, app.getString("odmappname"), in, out);
		}
		finally
		{
			if (success || service.ODMEIsRunning(getUniqueIDValue()))
				service.finishSKDODMERUN(getUniqueIDValue(), success ? "COMPLETE" : "FAILED", runId);
		}
		return success;
	}

	/** Refreshes the project's copy of its work orders; the stand-in keeps none, so none is stale. */
	public void updateProjectData() throws MXException, RemoteException
	{
	}

	public boolean isProjectDataModified() throws MXException, RemoteException
	{
		return false;
	}

	/** Deletes the cron task instances that run this project: those whose parameter is NAME:SCENARIONAME. */
	public void removeCronTaskInstance(boolean run) throws MXException, RemoteException
	{
		removeCronTaskInstance(run, null);
	}

	public void removeCronTaskInstance(boolean run, String templateName) throws MXException, RemoteException
	{
		MboSetRemote instances = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", getUserInfo());
		SqlFormat sqf = new SqlFormat(this, "instancename in (select instancename from crontaskparam where value = :1)"
				+ (templateName == null ? "" : " and crontaskname = :2"));
		sqf.setObject(1, "CRONTASKPARAM", "VALUE", getString("name") + ":" + getString("scenarioname"));
		if (templateName != null)
			sqf.setObject(2, "CRONTASKINSTANCE", "CRONTASKNAME", templateName);
		instances.setWhere(sqf.format());
		instances.reset();
		instances.deleteAll();
		instances.save();
	}

	public void createCronTaskInstance(boolean run) throws MXException, RemoteException, ParseException
	{
		throw unsupported("createCronTaskInstance");
	}

	public void createCronTaskInstance(boolean run, String templateName) throws MXException, RemoteException, ParseException
	{
		throw unsupported("createCronTaskInstance");
	}

	/** NEXTDUEDATE: SKDCOMPSTART plus FREQUENCY units of FREQUNIT (DAYS, WEEKS, MONTHS, YEARS). */
	public void setNextDueDate() throws MXException, RemoteException
	{
		if (isNull("skdcompstart") || isNull("frequency") || isNull("frequnit"))
			return;
		Calendar c = Calendar.getInstance();
		c.setTime(getDate("skdcompstart"));
		String unit = getTranslator().toInternalString("FREQUNIT", getString("frequnit"));
		int field = unit.startsWith("WEEK") ? Calendar.WEEK_OF_YEAR : unit.startsWith("MONTH") ? Calendar.MONTH
				: unit.startsWith("YEAR") ? Calendar.YEAR : Calendar.DATE;
		c.add(field, getInt("frequency"));
		setValue("nextduedate", c.getTime(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	/** Whether the project's schedule dates changed since the record was read. */
	public boolean hasDatesBeenUpdated() throws MXException, RemoteException
	{
		return getMboValue("startdateacm").isModified() || getMboValue("enddateacm").isModified();
	}

	/** The application that the given one is a copy of; the stand-in has no copies of applications. */
	public String originalAppName(String app)
	{
		return app == null ? "" : app;
	}

	public void startScheduleCompliance(MboSetRemote activitySet, SKDProjectRemote scenario, Date standInDate, Date schedDate)
			throws MXException, RemoteException
	{
		throw unsupported("startScheduleCompliance");
	}

	public void endScheduleCompliance(SKDProjectRemote scenario, Date schedDate) throws MXException, RemoteException
	{
		throw unsupported("endScheduleCompliance");
	}

	public void publish() throws MXException, RemoteException
	{
		throw unsupported("publish");
	}

	public MboRemote createBaseLine(String baseLineName, String basedOn, String actionVal, String actionDrop, String statusDrp)
			throws MXException, RemoteException
	{
		throw unsupported("createBaseLine");
	}

	public void canPublish() throws MXException, RemoteException
	{
		throw unsupported("canPublish");
	}

	public void canCreateScenario() throws MXException, RemoteException
	{
		throw unsupported("canCreateScenario");
	}

	public void canCreateSnapShot() throws MXException, RemoteException
	{
		throw unsupported("canCreateSnapShot");
	}

	public void setScenarioFlag(boolean txt)
	{
		scenarioFlag = txt;
	}

	public boolean getScenarioFlag()
	{
		return scenarioFlag;
	}

	public void setPublishFlag(boolean pub)
	{
		publishFlag = pub;
	}

	public boolean getPublishFlag()
	{
		return publishFlag;
	}

	public void setDefaultScenario(SKDProjectRemote defaultScenario) throws MXException, RemoteException
	{
		throw unsupported("setDefaultScenario");
	}

	public long getBaseLineUniqueId() throws RemoteException, MXException
	{
		throw unsupported("getBaseLineUniqueId");
	}

	public long getDefaultScenarioUniqueId(String SKDProjectName) throws RemoteException, MXException
	{
		throw unsupported("getDefaultScenarioUniqueId");
	}

	public HashMap<Long, Hashtable<String, String>> getQuickQueryQbe()
	{
		return quickQueryQbe;
	}

	public void putQuickQueryQbe(long parm1, Hashtable<String, String> parm2)
	{
		quickQueryQbe.put(parm1, parm2);
	}

	public HashMap<Long, Hashtable<String, String>> getEWOQuickQueryQbe()
	{
		return ewoQuickQueryQbe;
	}

	public void putEWOQuickQueryQbe(long parm1, Hashtable<String, String> parm2)
	{
		ewoQuickQueryQbe.put(parm1, parm2);
	}

	public void setScenarioType(int scenarioType)
	{
		this.scenarioType = scenarioType;
	}

	private static final String[] TYPES = { MANUALTYPE, RESLEVELTYPE, CAPPLANTYPE, LABORMODTYPE, SPATIALTYPE, CPSTYPE };

	public String getScenarioTypeStr()
	{
		return TYPES[scenarioType - 1];
	}

	public void setScenarioType(String scenarioType)
	{
		for (int i = 0; i < TYPES.length; i++)
			if (TYPES[i].equalsIgnoreCase(scenarioType))
				this.scenarioType = i + 1;
	}

	public int getScenarioType()
	{
		return scenarioType;
	}

	public void addSKDProjectScenario(String scenarioName, String startDate, String endDate, String type, long projectId)
			throws MXException, RemoteException
	{
		throw unsupported("addSKDProjectScenario");
	}

	public void deleteUncommitData() throws MXException, RemoteException
	{
		throw unsupported("deleteUncommitData");
	}

	public int dynamicScheduling() throws MXException, RemoteException
	{
		throw unsupported("dynamicScheduling");
	}

	public void assignLaborCrewFromSuggestSet(MboSetRemote suggestSet) throws MXException, RemoteException
	{
		throw unsupported("assignLaborCrewFromSuggestSet");
	}

	public MboSetRemote getProjectsList(MboSetRemote projectsSet, String uniqueid) throws MXException, RemoteException
	{
		throw unsupported("getProjectsList");
	}

	public void canCommit(String action) throws MXException, RemoteException
	{
		throw unsupported("canCommit");
	}

	public void copyPersonsToCommPerson(MboSetRemote personSet) throws MXException, RemoteException
	{
		throw unsupported("copyPersonsToCommPerson");
	}

	public void copyGroupsToCommGroup(MboSetRemote groupSet) throws MXException, RemoteException
	{
		throw unsupported("copyGroupsToCommGroup");
	}

	public int roll() throws MXException, RemoteException
	{
		throw unsupported("roll");
	}

	public void setAssetLocWhere(String SKDRESWHERE, String mboWhere)
	{
		assetLocWhere.put(SKDRESWHERE, mboWhere);
	}

	public String getAssetLocWhere(String SKDRESWHERE)
	{
		return assetLocWhere.get(SKDRESWHERE);
	}

	/** The project's scenario row of that name (PROJECTSCENARIO), or null. */
	public SKDProjectScenarioRemote getProjectScenario(String scenarioName) throws MXException, RemoteException
	{
		MboSetRemote scenarios = getMboSet("PROJECTSCENARIO");
		for (int i = 0; scenarios.getMbo(i) != null; i++)
			if (scenarios.getMbo(i).getString("scenarioname").equalsIgnoreCase(scenarioName))
				return (SKDProjectScenarioRemote) scenarios.getMbo(i);
		return null;
	}
}
