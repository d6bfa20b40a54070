package com.ibm.tivoli.maximo.appt.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class FldApptAssignWindowNameTest
{
	@Test
	void anAssignmentIsOfferedTheSlotsOfItsBookWithEnoughAppointmentsAndLocksThem() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		MboSetRemote books = server.getMboSet("APPTBOOK", user);
		MboRemote book = books.add();
		book.setValue("apptbookname", "METERS");
		book.setValue("orgid", "APPTORG");
		book.setValue("status", "ACTIVE");
		book.setValue("startdate", day.getTime());
		day.add(Calendar.DATE, 2);
		book.setValue("enddate", day.getTime());
		String[][] windows = { { "AM", "08:00", "12:00", "3" }, { "PM", "13:00", "17:00", "1" } };
		for (String[] w : windows)
		{
			MboRemote window = book.getMboSet("APPTBKWINDOWS").add();
			window.setValue("windowname", w[0]);
			window.setValue("starttime", w[1]);
			window.setValue("endtime", w[2]);
			window.setValue("apptavail", w[3]);
		}
		((ApptBookRemote) book).applyApptWindows();
		MboRemote empty = books.add();
		empty.setValue("apptbookname", "EMPTY");
		empty.setValue("orgid", "APPTORG");
		empty.setValue("status", "ACTIVE");
		books.save();

		MboSetRemote assignments = server.getMboSet("APPTBOOKASSIGNMENTS", user);
		MboRemote assignment = assignments.add();
		assignment.setValue("orgid", "APPTORG");
		assignment.setValue("apptbookname", "METERS");
		assignment.setValue("apptnumrequired", 2);
		MboSetRemote offered = assignment.getList("windowname");
		assertEquals(3, offered.count());
		assertEquals("AM", offered.getMbo(0).getString("windowname"));
		assertEquals(user.getUserName(), offered.getMbo(0).getString("lockedby"));
		assignment.setValue("windowname", "AM");

		MboRemote mistake = assignments.add();
		mistake.setValue("orgid", "APPTORG");
		mistake.setValue("apptbookname", "EMPTY");
		assertThrows(MXApplicationException.class, () -> mistake.setValue("windowname", "AM"));
	}

	@Test
	void underAWorkOrderOnlyActiveBooksOfItsLocationsWorkZoneAreOffered() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote zones = server.getMboSet("LOCATIONWORKZONE", user);
		MboRemote zone = zones.add();
		zone.setValue("location", "ZONELOC");
		zone.setValue("workzone", "NORTH");
		zones.save();
		MboSetRemote books = server.getMboSet("APPTBOOK", user);
		for (String name : new String[] { "NORTHOPEN", "NORTHDRAFT" })
		{
			MboRemote book = books.add();
			book.setValue("apptbookname", name);
			book.setValue("orgid", "APPTORG");
			book.setValue("workzone", "NORTH", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
			if (name.equals("NORTHOPEN"))
				book.setValue("status", "ACTIVE");
		}
		books.save();

		MboSetRemote wos = server.getMboSet("WORKORDER", user);
		MboRemote wo = wos.add();
		wo.setValue("location", "ZONELOC", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		MboSetRemote offered = wo.getMboSet("APPTBOOKASSIGNMENTS").add().getList("apptbookname");
		offered.setWhere("workzone = 'NORTH'");
		offered.reset();
		assertEquals(1, offered.count());
		assertEquals("NORTHOPEN", offered.getMbo(0).getString("apptbookname"));
	}
}
