package com.ibm.tivoli.maximo.amcrew.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class FldAMCrewCrewEndDateTest
{
	@Test
	void endBeforeStartReachesTheCallerWithGroupAndKeyAndIsNotKept() throws Exception
	{
		MboRemote crew = MXServer.getMXServer().getMboSet("AMCREW", MXServer.getMXServer().getSystemUserInfo()).add();
		crew.setValue("amcrew", "EARLY");
		crew.setValue("crewstartdate", "2024-05-10");
		crew.setValue("crewenddate", "2024-05-20");

		MXApplicationException e = assertThrows(MXApplicationException.class,
				() -> crew.setValue("crewenddate", "2024-05-09"));
		assertEquals("amcrew", e.getErrorGroup());
		assertEquals("EffGreaterEnd", e.getErrorKey());
		assertEquals("2024-05-20", crew.getString("crewenddate"));
	}
}
