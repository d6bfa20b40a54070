package com.ibm.tivoli.maximo.amcrew.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class FldAMCrewDateTest
{
	@Test
	void aCrewShownAtADateShowsItsLabourInTheCrewAndTheirHoursOfTheShift() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote periods = server.getMboSet("WORKPERIOD", user);
		MboRemote period = periods.add();
		period.setValue("calnum", "CREWCAL");
		period.setValue("shiftnum", "DAY");
		period.setValue("orgid", "CREWORG");
		period.setValue("workdate", "2027-04-05");
		period.setValue("starttime", "08:00");
		period.setValue("endtime", "16:00");
		periods.save();
		MboSetRemote crews = server.getMboSet("AMCREW", user);
		MboRemote crew = crews.add();
		crew.setValue("amcrew", "SHOWN");
		crew.setValue("orgid", "CREWORG");
		crew.setValue("calnum", "CREWCAL");
		crew.setValue("shiftnum", "DAY");
		String[][] labour = { { "JOE", "2027-04-01 00:00:00" }, { "ANN", "2027-04-05 12:00:00" } };
		for (String[] l : labour)
		{
			MboRemote row = crew.getMboSet("AMCREWLABOR").add();
			row.setValue("amcrew", "SHOWN");
			row.setValue("orgid", "CREWORG");
			row.setValue("laborcode", l[0]);
			row.setValue("effectivedate", l[1]);
		}
		crews.save();

		crews = server.getMboSet("AMCREW", user);
		crews.setWhere("amcrew = 'SHOWN'");
		crew = crews.getMbo(0);
		crew.setValue("crewdate", "2027-04-05");
		MboSetRemote shown = crew.getMboSet("AMCREWLABORCREWDATE");
		shown.setOrderBy("laborcode");
		assertFalse(shown.getMbo(0).getBoolean("active"));
		assertTrue(shown.getMbo(1).getBoolean("active"));
		MboSetRemote hours = crew.getMboSet("AMCREWLABOR");
		hours.setOrderBy("laborcode");
		assertEquals(4.0, hours.getMbo(0).getDouble("availhours"));
		assertEquals(8.0, hours.getMbo(1).getDouble("availhours"));
	}
}
