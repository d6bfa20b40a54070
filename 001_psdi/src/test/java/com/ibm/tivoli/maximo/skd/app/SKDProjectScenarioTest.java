package com.ibm.tivoli.maximo.skd.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class SKDProjectScenarioTest
{
	@Test
	void aScenarioRunOnceTakesADateToComeAndIsNotAsynchronous() throws Exception
	{
		MboRemote project = MXServer.getMXServer().getMboSet("SKDPROJECT", MXServer.getMXServer().getSystemUserInfo()).add();
		project.setValue("name", "ONCEPLAN");
		MboRemote scenario = project.getMboSet("PROJECTSCENARIO").add();
		scenario.setValue("async", true);
		assertTrue(scenario.getMboValueData("toemailaddr").isRequired());

		MXApplicationException e = assertThrows(MXApplicationException.class,
				() -> scenario.setValue("oncedatetime", new Date(System.currentTimeMillis() - 3600000L)));
		assertEquals("reports#invalidReportScheduleDateTimeError", e.getErrorGroup() + "#" + e.getErrorKey());
		scenario.setValue("oncedatetime", new Date(System.currentTimeMillis() + 86400000L));
		assertEquals("ONCE", scenario.getString("scheduletype"));
		assertFalse(scenario.getBoolean("async"));
		assertTrue(scenario.getMboValueData("async").isReadOnly());
	}

	@Test
	void aOnceDateThatIsRefusedLeavesARecurringScenarioAsItWas() throws Exception
	{
		MboRemote project = MXServer.getMXServer().getMboSet("SKDPROJECT", MXServer.getMXServer().getSystemUserInfo()).add();
		project.setValue("name", "RECURPLAN");
		MboRemote scenario = project.getMboSet("PROJECTSCENARIO").add();
		scenario.setValue("schedule", "1d,0,0,0,*,*,*,*,*,*");
		assertEquals("RECURRING", scenario.getString("scheduletype"));

		assertThrows(MXApplicationException.class,
				() -> scenario.setValue("oncedatetime", new Date(System.currentTimeMillis() - 3600000L)));
		assertEquals("RECURRING", scenario.getString("scheduletype"));
		assertEquals("1d,0,0,0,*,*,*,*,*,*", scenario.getString("schedule"));
	}

	@Test
	void theGanttsColumnsAreTheUsersOwnFirstAndAChangedOneIsKeptAsTheirs() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote defaults = MXServer.getMXServer().getMboSet("SKDPROPERTY", user);
		for (String name : new String[] { "LABORCODE", "CRAFT" })
		{
			MboRemote property = defaults.add();
			property.setValue("skdobjectname", "SKDRESOURCE");
			property.setValue("propertyname", name);
			property.setValue("usermanaged", true);
			property.setValue("propertyorder", defaults.count());
			property.setValue("columnwidth", 80);
		}
		defaults.save();
		MboSetRemote projects = MXServer.getMXServer().getMboSet("SKDPROJECT", user);
		MboRemote project = projects.add();
		project.setValue("name", "GANTTPLAN");
		projects.save();

		NonPersistentMboSetRemote columns = (NonPersistentMboSetRemote) project.getMboSet("SKDRESGANTTPROP");
		columns.setup();
		columns.getMbo(1).setValue("columnwidth", 120);
		columns.getMbo(1).setValue("modified", true);
		columns.execute();

		MboSetRemote reread = MXServer.getMXServer().getMboSet("SKDPROJECT", user);
		reread.setWhere("name = 'GANTTPLAN'");
		NonPersistentMboSetRemote again = (NonPersistentMboSetRemote) reread.getMbo(0).getMboSet("SKDRESGANTTPROP");
		again.setup();
		assertEquals("CRAFT 120", again.getMbo(0).getString("propertyname") + " " + again.getMbo(0).getInt("columnwidth"));
		assertEquals("LABORCODE 80", again.getMbo(1).getString("propertyname") + " " + again.getMbo(1).getInt("columnwidth"));
	}

	@Test
	void aColumnTheUserMadeUnfilterableStaysUnfilterable() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote defaults = MXServer.getMXServer().getMboSet("SKDPROPERTY", user);
		MboRemote property = defaults.add();
		property.setValue("skdobjectname", "SKDRESOURCE");
		property.setValue("propertyname", "SUPERVISOR");
		property.setValue("usermanaged", true);
		property.setValue("propertyorder", 5);
		property.setValue("filterable", true);
		defaults.save();
		MboSetRemote projects = MXServer.getMXServer().getMboSet("SKDPROJECT", user);
		projects.add().setValue("name", "FILTERPLAN");
		projects.save();

		for (boolean filterable : new boolean[] { true, false })
		{
			MboSetRemote reread = MXServer.getMXServer().getMboSet("SKDPROJECT", user);
			reread.setWhere("name = 'FILTERPLAN'");
			NonPersistentMboSetRemote columns = (NonPersistentMboSetRemote) reread.getMbo(0).getMboSet("SKDRESGANTTPROP");
			columns.setup();
			for (int i = 0; columns.getMbo(i) != null; i++)
				if (columns.getMbo(i).getString("propertyname").equals("SUPERVISOR"))
				{
					columns.getMbo(i).setValue("filterable", filterable);
					columns.getMbo(i).setValue("modified", true);
				}
			columns.execute();
		}

		MboSetRemote saved = MXServer.getMXServer().getMboSet("SKDUSERPROP", user);
		saved.setWhere("projectname = 'FILTERPLAN' and propertyname = 'SUPERVISOR'");
		assertEquals(1, saved.count());
		assertFalse(saved.getMbo(0).getBoolean("filterable"));
	}

	@Test
	void aProjectNameWithNoDefaultScenarioHasNoDefaultScenarioId() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote projects = MXServer.getMXServer().getMboSet("SKDPROJECT", user);
		MboRemote scenario = projects.add();
		scenario.setValue("name", "NODFLTPLAN");
		scenario.setValue("dfltscenario", false);
		projects.save();

		SKDProjectSetRemote lookup = (SKDProjectSetRemote) MXServer.getMXServer().getMboSet("SKDPROJECT", user);
		assertEquals(0, lookup.getDefaultScenarioUniqueId("NODFLTPLAN"));
	}
}
