package com.ibm.tivoli.maximo.skd.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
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
}
