package com.ibm.tivoli.maximo.skd.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class FldSKDProjectRollingTest
{
	@Test
	void aRollingProjectGetsTheDefaultScheduleAndNeedsAFrequency() throws Exception
	{
		MboRemote project = MXServer.getMXServer().getMboSet("SKDPROJECT", MXServer.getMXServer().getSystemUserInfo()).add();
		project.setValue("name", "ROLLING");
		project.setValue("rolling", true);
		assertEquals(FldSKDProjectRolling.DEFAULT_ROLLING_SCHEDULE, project.getString("schedule"));
		project.setValue("frequency", 7);
		assertThrows(MXApplicationException.class, () -> project.setValue("frequency", ""));
		project.setValue("rolling", false);
		assertEquals("", project.getString("schedule"));
	}

	@Test
	void aScenarioGivenAScheduleRunsRecurringAndShowsTheSchedulesText() throws Exception
	{
		MboSetRemote domain = MXServer.getMXServer().getMboSet("ALNDOMAIN", MXServer.getMXServer().getSystemUserInfo());
		MboRemote selected = domain.add();
		selected.setValue("domainid", "REPORTSCHDISP");
		selected.setValue("value", "SELECTED");
		selected.setValue("description", "On the chosen schedule");
		domain.save();
		MboRemote project = MXServer.getMXServer().getMboSet("SKDPROJECT", MXServer.getMXServer().getSystemUserInfo()).add();
		project.setValue("name", "WEEKPLAN");
		MboRemote scenario = project.getMboSet("PROJECTSCENARIO").add();
		scenario.setValue("schedule", "1w,*,0,0,*,*,*,*,*,*");
		assertEquals("RECURRING", scenario.getString("scheduletype"));
		assertEquals("On the chosen schedule", scenario.getString("scheduledisp"));
	}

	@Test
	void aLocationProjectsActivityQueriesFollowItsSystem() throws Exception
	{
		MboSetRemote systems = MXServer.getMXServer().getMboSet("LOCSYSTEM", MXServer.getMXServer().getSystemUserInfo());
		systems.add().setValue("systemid", "STEAM");
		systems.save();
		MboRemote project = MXServer.getMXServer().getMboSet("SKDPROJECT", MXServer.getMXServer().getSystemUserInfo()).add();
		project.setValue("name", "LOCPLAN");
		project.setValue("projecttype", "LOCSCHD");
		MboRemote query = project.getMboSet("SKDACTQUERY").add();
		query.setValue("whereclause", "location in (select location from lochierarchy where systemid = 'PRIMARY')");

		project.setValue("systemid", "STEAM");
		assertEquals("location in (select location from lochierarchy where systemid = 'STEAM')", query.getString("whereclause"));
		assertThrows(MXApplicationException.class, () -> project.setValue("systemid", "NOSUCH"));
	}

	@Test
	void aSystemChangeKeepsTheQuerysOtherConditions() throws Exception
	{
		MboSetRemote systems = MXServer.getMXServer().getMboSet("LOCSYSTEM", MXServer.getMXServer().getSystemUserInfo());
		systems.add().setValue("systemid", "WATER");
		systems.save();
		MboRemote project = MXServer.getMXServer().getMboSet("SKDPROJECT", MXServer.getMXServer().getSystemUserInfo()).add();
		project.setValue("name", "SITEPLAN");
		project.setValue("projecttype", "LOCSCHD");
		MboRemote query = project.getMboSet("SKDACTQUERY").add();
		query.setValue("whereclause", "location in (select location from lochierarchy where systemid = 'PRIMARY') and siteid = 'BEDFORD'");

		project.setValue("systemid", "WATER");
		assertEquals("location in (select location from lochierarchy where systemid = 'WATER') and siteid = 'BEDFORD'", query.getString("whereclause"));
	}

	@Test
	void aScheduleWithComplianceDatesStartsComplianceWithAStartAndAnEndInstance() throws Exception
	{
		MboRemote project = MXServer.getMXServer().getMboSet("SKDPROJECT", MXServer.getMXServer().getSystemUserInfo()).add();
		project.setValue("name", "COMPLY");
		project.setValue("skdcompstart", new java.util.Date(), 11L);
		project.setValue("skdcompend", new java.util.Date(System.currentTimeMillis() + 86400000L), 11L);
		project.setValue("schedule", "1d,*,0,0,*,*,*,*,*,*");
		assertEquals(true, project.getBoolean("isautocompliance"));
		MboSetRemote instances = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", MXServer.getMXServer().getSystemUserInfo());
		instances.setWhere("instancename = '" + project.getString("skdprojectid") + "' and active = 1");
		assertEquals("SKDComplianceStartCronTask", instances.getMbo(0).getString("crontaskname"));
		assertEquals(1, instances.count());
	}
}
